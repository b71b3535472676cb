/*
 * Renders one catalog item as a single scrolling column fed by four LiveData sources: the selected
 * item, its details with links, similar items and reviews. Each source is observed on its own, so
 * each part appears as its data arrives and recomposes on every new value. The only action sent
 * back out is requestItem, called with the item's record id.
 */
package com.pritetor.capiramobilev3.catalog.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.LiveData
import coil.compose.rememberImagePainter
import com.pritetor.capiramobilev3.R
import com.pritetor.capiramobilev3.catalog.data.V3CatalogItemDetailsResult
import com.pritetor.capiramobilev3.catalog.data.V3CatalogItemRecommendationsResult
import com.pritetor.capiramobilev3.catalog.data.V3CatalogItemSimilarResult
import com.pritetor.capiramobilev3.catalog.data.V3CatalogSearchResult
import com.pritetor.capiramobilev3.ui.standards.CTCarouselCard
import com.pritetor.capiramobilev3.ui.standards.CTStandardText
import com.pritetor.capiramobilev3.ui.standards.CTTextButton
import com.pritetor.capiramobilev3.ui.theme.V3Theme

/**
 * The selected item with its cover and fields, the request button when it can be requested, its
 * links, similar items as cards and its reviews. Each part shows once its LiveData has a value.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun ItemDetailsScreen(
    selectedItem: LiveData<V3CatalogSearchResult>,
    itemDetails: LiveData<V3CatalogItemDetailsResult>,
    similarItems: LiveData<V3CatalogItemSimilarResult>,
    itemReviews: LiveData<List<V3CatalogItemRecommendationsResult>>,
    requestItem: (String) -> Unit
) {
    // observeAsState starts from the LiveData's current value, which is null when none has been
    // set. It recomposes this screen on every later value.
    val item = selectedItem.observeAsState().value
    // Only the links of the details result are used; a null result and a null list both end up as
    // null here.
    val links = itemDetails.observeAsState().value?.links
    val similar = similarItems.observeAsState().value?.items
    val reviews = itemReviews.observeAsState().value

    // Each part below is a separate lazy item, so only the parts on screen are composed.
    LazyColumn(modifier = Modifier.fillMaxSize()) {
        // Without an item, the header, summary and request button are skipped, but links, similar
        // items and reviews can still show.
        if (item != null) {
            item {
                Row(modifier = Modifier.padding(10.dp)) {
                    // A missing cover shows the bundled default, as on the result cards.
                    Image(
                        painter = if (item.coverImageUrl.isNullOrEmpty())
                            painterResource(R.drawable.default_cover)
                        else
                            rememberImagePainter(data = item.coverImageUrl),
                        contentDescription = null,
                        modifier = Modifier.size(100.dp, 150.dp)
                    )
                    // spacedBy puts 4 dp between the field texts, which sit beside the 100 by 150
                    // dp cover.
                    Column(
                        modifier = Modifier.padding(start = 10.dp),
                        verticalArrangement = Arrangement.spacedBy(4.dp)
                    ) {
                        // The title is capped at four lines; the fields below follow in a fixed
                        // order, one text each.
                        CTStandardText(
                            item.title,
                            maxLines = 4,
                            fontWeight = V3Theme.StandardText.boldFontWeight
                        )
                        CTStandardText(item.author)
                        CTStandardText(item.format)
                        CTStandardText(item.publisher)
                        CTStandardText(item.publicationDate)
                        CTStandardText(item.edition)
                        CTStandardText(item.series)
                        CTStandardText(item.callNumber)
                        CTStandardText(item.collection)
                        CTStandardText(item.audience)
                        CTStandardText(item.isbn)
                    }
                }
                // Int.MAX_VALUE lines means the summary is never cut off.
                CTStandardText(
                    item.summary,
                    modifier = Modifier.padding(horizontal = 10.dp),
                    maxLines = Int.MAX_VALUE
                )
                // As on the result cards, only a record id with isRequestable true can be requested.
                if (item.recordId != null && item.isRequestable == true) {
                    // The recordId null check also lets Kotlin smart-cast it, so requestItem
                    // receives a non-null String.
                    CTTextButton(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(10.dp),
                        text = stringResource(id = R.string.request_item),
                        onClick = { requestItem(item.recordId) }
                    )
                }
            }
        }

        if (!links.isNullOrEmpty()) {
            // Invoking the returned block with this scope adds its entries straight into this
            // column, not into a nested list.
            ItemDetailsAdditionalContentLazyContent(links)(this)
        }

        if (!similar.isNullOrEmpty()) {
            item {
                // A horizontal row inside the vertical list. Because the two scroll in different
                // directions, nesting them needs no fixed height.
                LazyRow(
                    modifier = Modifier.fillMaxWidth(),
                    contentPadding = PaddingValues(horizontal = 6.dp)
                ) {
                    // No callback opens a similar item, so a tap on its card does nothing.
                    items(similar) { similarItem ->
                        CTCarouselCard(similarItem) {}
                    }
                }
            }
        }

        // Unlike the other parts, this item is always added, so the reviews card receives the
        // reviews even while they are still null.
        item {
            // The reviews card scrolls inside itself, so it needs a bounded height here.
            Box(modifier = Modifier.heightIn(max = 400.dp)) {
                ItemDetailsMetaReviewsCard(reviews)
            }
        }
    }
}
