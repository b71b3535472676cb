package com.pritetor.capiramobilev3.catalog.view

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import com.pritetor.capiramobilev3.ui.shared.SearchInput

/**
 * The catalog search bar: the shared search input, started with the catalog search.
 */
@Composable
fun SearchCatalogSearchInput(
    searchBackgroundColor: Color,
    searchTerm: MutableState<String>,
    startCatalogSearch: () -> Unit
) {
    // A colour is always passed here, so SearchInput never falls back to the top bar colour.
    SearchInput(searchBackgroundColor, searchTerm, startCatalogSearch)
}
