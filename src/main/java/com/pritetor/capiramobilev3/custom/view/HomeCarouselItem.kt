package com.pritetor.capiramobilev3.custom.view

import androidx.compose.runtime.Composable
import com.pritetor.capiramobilev3.catalog.data.V3CatalogSearchResult
import com.pritetor.capiramobilev3.ui.standards.CTCarouselCard

/**
 * One card of a carousel row: the item at index.
 */
@Composable
fun homeCarouselItem(
    itemsCarousel: List<V3CatalogSearchResult>,
    carouselCardClicked: (V3CatalogSearchResult) -> Unit,
    index: Int
) {
    // index must lie within itemsCarousel, or the lookup throws IndexOutOfBoundsException.
    // CarouselsScreen passes only 0 until size.
    CTCarouselCard(itemsCarousel[index], carouselCardClicked)
}
