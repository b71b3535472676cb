/*
 * Renders the carousels held in a LiveData as a vertical list, where each entry is a centred
 * column with its display name in bold and, when it has items, a horizontal row of cards built by
 * homeCarouselItem. Card taps pass straight through to carouselCardClicked, and the screen keeps
 * no state beyond observing the LiveData.
 */
package com.pritetor.capiramobilev3.custom.view

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.LiveData
import com.pritetor.capiramobilev3.catalog.data.V3CatalogSearchResult
import com.pritetor.capiramobilev3.custom.data.V3CarouselItemsJSON
import com.pritetor.capiramobilev3.ui.standards.CTStandardText
import com.pritetor.capiramobilev3.ui.theme.V3Theme

/**
 * Every carousel, each as its title over a row of cards; a tap on a card calls carouselCardClicked.
 */
@Composable
fun CarouselsScreen(
    carouselResults: LiveData<List<V3CarouselItemsJSON>>,
    carouselCardClicked: (V3CatalogSearchResult) -> Unit
) {
    // Before the LiveData has a value, or while it holds null, the screen shows an empty list
    // instead of failing.
    val carousels = carouselResults.observeAsState().value ?: emptyList()
    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = V3Theme.CustomScreen.horizontalPadding)
    ) {
        items(carousels) { carousel ->
            Column(modifier = Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
                CTStandardText(
                    text = carousel.displayName,
                    fontWeight = V3Theme.StandardText.boldFontWeight,
                    modifier = Modifier.padding(vertical = 8.dp)
                )
                // A carousel with null items gets only its title and no row, while an empty list
                // gives an empty row.
                carousel.items?.let { cards ->
                    LazyRow(
                        modifier = Modifier.fillMaxWidth(),
                        contentPadding = PaddingValues(horizontal = 4.dp)
                    ) {
                        // Cards are addressed by index so that homeCarouselItem can read
                        // cards[index]. Because count equals cards.size, every index is in range.
                        items(count = cards.size) { index ->
                            homeCarouselItem(itemsCarousel = cards, carouselCardClicked, index)
                        }
                    }
                }
            }
        }
    }
}
