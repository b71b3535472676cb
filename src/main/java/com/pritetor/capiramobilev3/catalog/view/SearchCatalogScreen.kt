/*
 * Builds a catalog search screen in Jetpack Compose. The screen shows a search input, a filters
 * label that opens a bottom drawer, and a list of result cards. SearchCatalogScreen lays out the
 * column and passes the caller's callbacks and state down. SearchCatalogScreenContent watches the
 * LiveData of results and shows either a background image or a lazy list, with two cards per row
 * on tablets. SearchListCard turns one result into a CTItemCard with an optional place-hold
 * button. The caller owns the search term, the result list, the drawer state, and loading more
 * results through getAdditionalV3SearchResults.
 */
package com.pritetor.capiramobilev3.catalog.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.BottomDrawerState
import androidx.compose.material.BottomDrawerValue
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.rememberBottomDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.pritetor.capiramobilev3.R
import com.pritetor.capiramobilev3.base.data.OnBottomReached
import com.pritetor.capiramobilev3.base.data.Options
import com.pritetor.capiramobilev3.catalog.data.V3CatalogSearchResult
import com.pritetor.capiramobilev3.catalog.mocks.getSearchCatalogResultListExample
import com.pritetor.capiramobilev3.ui.standards.CTItemCard
import com.pritetor.capiramobilev3.ui.standards.CTStandardText
import com.pritetor.capiramobilev3.ui.theme.V3Blue
import com.pritetor.capiramobilev3.ui.theme.V3BaseTheme
import com.pritetor.capiramobilev3.ui.theme.V3Theme

import kotlinx.coroutines.launch

/**
 * Top-level screen. searchTerm is shared with the input, so typing updates the caller's state
 * directly. drawerState must be the same state object used by the drawer that shows the options.
 */
@ExperimentalMaterialApi
@Composable
fun SearchCatalogScreen(
    options: List<Options>?,
    catalogSearchResultsState: LiveData<List<V3CatalogSearchResult>>,
    shouldReload: () -> Boolean,
    searchBarBackgroundColor: Color,
    searchTerm: MutableState<String>,
    startCatalogSearch: () -> Unit,
    searchCatalogCardClicked: (V3CatalogSearchResult) -> Unit,
    getAdditionalV3SearchResults: () -> Unit,
    placeHold: (String) -> Unit,
    drawerState: BottomDrawerState
) {
    // The drawer is opened from a coroutine because open() is a suspend function. The remembered
    // scope is cancelled when this composable leaves composition.
    val scope = rememberCoroutineScope()
    val openDrawer = {
        scope.launch {
            drawerState.open()
        }
    }
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        SearchCatalogSearchInput(
            searchBackgroundColor = searchBarBackgroundColor,
            searchTerm = searchTerm,
            startCatalogSearch = startCatalogSearch
        )
        // The label depends only on options being non-null, so an empty list still shows it, as in
        // the preview.
        if (options != null) {
            CTStandardText(
                stringResource(id = R.string.filters),
                modifier = Modifier
                    .padding(start = 10.dp, top = 10.dp)
                    .clickable { openDrawer() },
                fontWeight = V3Theme.StandardText.boldFontWeight
            )
        }

        SearchCatalogScreenContent(
            catalogSearchResultsState = catalogSearchResultsState,
            shouldReload = shouldReload,
            searchCatalogCardClicked = searchCatalogCardClicked,
            getAdditionalV3SearchResults = getAdditionalV3SearchResults,
            placeHold = placeHold
        )
    }
}

/**
 * Observes the results and picks the layout. It also wires the list's scroll state both to the
 * reset-to-top effect and to OnBottomReached.
 */
@Composable
private fun SearchCatalogScreenContent(
    catalogSearchResultsState: LiveData<List<V3CatalogSearchResult>>,
    shouldReload: () -> Boolean,
    searchCatalogCardClicked: (V3CatalogSearchResult) -> Unit,
    getAdditionalV3SearchResults: () -> Unit,
    placeHold: (String) -> Unit
) {
    // observeAsState yields null until the LiveData holds a value, and it recomposes on each new
    // list.
    val results = catalogSearchResultsState.observeAsState().value
    // Null and empty results both show the default background image instead of a list.
    if (results.isNullOrEmpty()) {
        Image(
            painter = painterResource(id = R.drawable.default_search_background),
            contentDescription = null,
            modifier = Modifier.fillMaxSize()
        )
    } else if (results.isNotEmpty()) {

        val lazyListState = rememberLazyListState()
        // shouldReload is checked on each recomposition. The effect keyed on true runs once while
        // this branch stays in composition, and it runs again only after shouldReload has returned
        // false and then true.
        if (shouldReload()) {
            LaunchedEffect(key1 = true) {
                lazyListState.scrollToItem(index = 0)
            }
        }

        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            state = lazyListState
        ) {
            // A single result takes the else branch, so it is drawn as a full-width card with
            // isTablet left false.
            if (V3Theme.isTablet && results.size > 1) {
                // Pair up results so tablets show two cards per row
                val groupedResults = mutableListOf<List<V3CatalogSearchResult>>()
                val currentGroup = mutableListOf<V3CatalogSearchResult>()
                results.forEachIndexed { index, result ->
                    currentGroup.add(result)
                    // The group is flushed when it reaches two cards or at the last index. For
                    // example, five results become [0,1], [2,3] and [4], so an odd count ends with
                    // a one-card row.
                    if (currentGroup.size == 2 || index == results.lastIndex) {
                        // The group is copied with toList because currentGroup is cleared and
                        // reused right after.
                        groupedResults.add(currentGroup.toList())
                        currentGroup.clear()
                    }
                }
                items(items = groupedResults) { group ->
                    Row {
                        group.forEach { result ->
                            SearchListCard(
                                result,
                                isTablet = true,
                                searchCatalogCardClicked,
                                placeHold
                            )
                        }
                    }
                }
            } else {
                items(items = results) { result ->
                    SearchListCard(
                        result,
                        searchCatalogCardClicked = searchCatalogCardClicked,
                        placeHold = placeHold
                    )
                }
            }
        }
        // OnBottomReached gets the same list state as the LazyColumn. It is only composed when
        // there are results, so an empty screen never asks for more.
        OnBottomReached(
            lazyListState = lazyListState,
            { getAdditionalV3SearchResults() }
        )
    }
}

/**
 * Maps one result onto CTItemCard. Clicking the card reports the whole item, while the button
 * reports only its recordId.
 */
@Composable
private fun SearchListCard(
    item: V3CatalogSearchResult,
    isTablet: Boolean = false,
    searchCatalogCardClicked: (V3CatalogSearchResult) -> Unit,
    placeHold: (String) -> Unit
) {
    val strokeColor = V3Theme.TextButton.strokeColor
    val strokeSize = V3Theme.TextButton.strokeSize
    val coverImageUrl = item.coverImageUrl

    // isRequestable is a nullable Boolean, so null counts as not requestable. The hold button
    // needs both a recordId and an explicit true.
    val shouldDrawRequestButton = item.recordId != null && item.isRequestable == true

    var optionsButtonText = stringResource(id = R.string.place_a_hold)

    // The card is selectable whenever recordId is present, even when the hold button is hidden.
    CTItemCard(
        isTablet = isTablet,
        itemIsSelectable = item.recordId != null,
        showImageOnLeft = true,
        buttonText = optionsButtonText,
        image = coverImageUrl,
        showButton = shouldDrawRequestButton,
        buttonTextBorderColor = strokeColor,
        buttonTextBorderWidth = strokeSize,
        itemOnClick = {
            searchCatalogCardClicked(item)
        },
        buttonOnClick = {
            placeHold(item.recordId ?: "")
        },
        titleContent = {
            CTStandardText(
                item.title,
                fontWeight = V3Theme.StandardText.boldFontWeight
            )
            Spacer(modifier = Modifier.height(8.dp))
        },
        bodyContent = {
            CTStandardText(item.author)
            CTStandardText(item.format)
            CTStandardText(item.publisher)
            CTStandardText(item.edition)
            CTStandardText(item.content)
            CTStandardText(item.series)
            CTStandardText(item.callNumber)
            CTStandardText(item.collection)
            CTStandardText(item.audience)
            CTStandardText(item.lexileDisplay)
            CTStandardText(item.acceleratedReaderDisplay)
            CTStandardText(item.isbn)
            CTStandardText(item.upc)
        }
    )
}

/**
 * Renders the screen with mock results held in a MutableLiveData. It passes an empty options list,
 * so the filters label shows, along with a closed drawer and no-op callbacks.
 */
@ExperimentalMaterialApi
@Composable
private fun SearchCatalogScreenPreview() {
    val searchTerm = remember { mutableStateOf("") }
    V3BaseTheme {
        val results = getSearchCatalogResultListExample()
        val liveData: LiveData<List<V3CatalogSearchResult>> = MutableLiveData(results)
        // Positional and named arguments are mixed here. The bare {} sits in the
        // searchCatalogCardClicked slot, so every argument must stay in declaration order.
        SearchCatalogScreen(
            emptyList<Options>(),
            liveData,
            shouldReload = { false },
            searchBarBackgroundColor = V3Blue,
            searchTerm,
            startCatalogSearch = {},
            {},
            getAdditionalV3SearchResults = {},
            placeHold = {},
            rememberBottomDrawerState(BottomDrawerValue.Closed)
        )
    }
}
