/*
 * Shows an item's reviews as a titled card with one row per review. The public composable checks
 * the list, draws a header on the top-bar colours, then hands each element to the private row
 * composable inside a lazy list. Each row puts the reviewer and rating on one line and the review
 * text below it, and shows empty text where a field is null.
 */
package com.pritetor.capiramobilev3.catalog.view

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Card
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.pritetor.capiramobilev3.R
import com.pritetor.capiramobilev3.catalog.data.V3CatalogItemRecommendationsResult
import com.pritetor.capiramobilev3.ui.standards.CTStandardText
import com.pritetor.capiramobilev3.ui.theme.V3BaseTheme
import com.pritetor.capiramobilev3.ui.theme.V3LightGray
import com.pritetor.capiramobilev3.ui.theme.V3Theme

// Nothing is shown when the item has no review list.
@Composable
fun ItemDetailsMetaReviewsCard(list: List<V3CatalogItemRecommendationsResult>?) {
    if (list != null) {

        // The card and its inner column both use the top-bar background, so the header area reads
        // as one colour block.
        Card(
            modifier = Modifier.padding(10.dp),
            backgroundColor = V3Theme.TopNavBar.backgroundColor,
        ) {

            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(V3Theme.TopNavBar.backgroundColor),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The header text takes the top-bar font colour so it stays readable on that
                // background.
                CTStandardText(
                    text = stringResource(R.string.reviews),
                    modifier = Modifier.padding(horizontal = 10.dp, vertical = 5.dp),
                    color = V3Theme.TopNavBar.fontColor
                )

                // A non-null but empty list still shows the card and header, with no rows under
                // them; each element adds one row, in list order.
                LazyColumn(
                    modifier = Modifier
                        .background(Color.White),
                    content = {
                        items(list) { review ->
                            ItemDetailsMetaReview(review)
                        }
                    }
                )
            }
        }
    }

}

@Composable
private fun ItemDetailsMetaReview(result: V3CatalogItemRecommendationsResult) {
    Card(
        backgroundColor = V3LightGray
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            // SpaceBetween puts the reviewer at the start edge and the rating at the end edge of
            // the same line.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 10.dp, vertical = 5.dp)
                    .background(V3LightGray),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            )  {
                // A null reviewer becomes empty text, so the row still lays out and the rating
                // keeps its place at the end.
                CTStandardText(
                    text = result.reviewer ?: "",
                    color = Color.Black,
                    fontWeight = V3Theme.StandardText.boldFontWeight
                )

                CTStandardText(
                    text = result.rating ?: "",
                    color = Color.Black
                )

            }


            // The background comes before the padding in the chain, so the white fills the full
            // width while the text sits 10dp in from each side.
            CTStandardText(
                text = result.review ?: "",
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color.White)
                    .padding(horizontal = 10.dp),
                color = Color.Black
            )

        }
    }

}

@Preview
@Composable
private fun ItemDetailsMetaDataReviewsPreview() {
    // The preview applies the base theme around an empty body.
    V3BaseTheme() {

    }
}
