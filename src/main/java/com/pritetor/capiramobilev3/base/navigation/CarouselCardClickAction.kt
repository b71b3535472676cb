/*
 * Wraps the view model's carousel-card handler as a plain function value, so screens get a
 * callback instead of a view model reference.
 */
package com.pritetor.capiramobilev3.base.navigation

import com.pritetor.capiramobilev3.MainViewModel
import com.pritetor.capiramobilev3.catalog.data.V3CatalogSearchResult

class CarouselCardClickAction( private val viewModel: MainViewModel) : (V3CatalogSearchResult) -> Unit {
    override fun invoke(searchResult: V3CatalogSearchResult) {
        viewModel.carouselCardClicked(searchResult)
    }
}
