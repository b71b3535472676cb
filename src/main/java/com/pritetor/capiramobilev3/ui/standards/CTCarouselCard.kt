/*
 * Renders one catalog search result as a fixed 100×150 dp rounded card that shows its cover image
 * and reports taps to the caller. A tap passes the item to carouselCardClicked, but only when the
 * item has a record id. The cover comes from a bundled drawable when there is no URL; otherwise
 * Coil loads it through the image loader supplied by the composition.
 */
package com.pritetor.capiramobilev3.ui.standards

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import coil.compose.LocalImageLoader
import coil.compose.rememberImagePainter
import coil.request.ImageRequest
import com.pritetor.capiramobilev3.R
import com.pritetor.capiramobilev3.catalog.data.V3CatalogSearchResult
import com.pritetor.capiramobilev3.ui.theme.V3BaseTheme

@Composable
fun CTCarouselCard(
    item: V3CatalogSearchResult,
    carouselCardClicked: (V3CatalogSearchResult) -> Unit
) {
    Card(
        modifier = Modifier
            .padding(4.dp)
            .size(100.dp, 150.dp)
            .clickable {
                // Taps on an item whose recordId is null do nothing, so the callback only ever
                // receives items that carry a record id.
                if (item.recordId != null) {
                    carouselCardClicked(item)
                }
            },
        shape = RoundedCornerShape(10.dp),
        border = BorderStroke(0.dp, Color.Transparent)
    ) {
        // isNullOrEmpty treats a null URL and an empty string the same way. For example,
        // coverImageUrl = "" shows default_cover and never reaches Coil. Any other URL is loaded
        // with LocalImageLoader.current, so a loader provided higher in the tree is used here.
        Image(
            painter = if (item.coverImageUrl.isNullOrEmpty())
                painterResource(R.drawable.default_cover)
            else
                rememberImagePainter(
                    request = ImageRequest.Builder(LocalContext.current)
                        .data(item.coverImageUrl)
                        .build(),
                    imageLoader = LocalImageLoader.current
                ),
            contentDescription = null,
            modifier = Modifier
                .fillMaxHeight()
                .clip(RoundedCornerShape(10.dp))
        )
    }
}

@Preview
@Composable
private fun CarouselCardPreview() {
    V3BaseTheme {

    }
}
