/*
 * Builds a scrollable custom screen from a CustomScreen description and callbacks supplied by the
 * caller. CustomScreen first passes the original brightness to resetBrightness and turns the
 * optional override colour strings into Compose colours. It then fills a LazyColumn with an
 * optional search bar and an optional home carousel, both only on the first screen, followed by
 * the screen's containers as either a two-column grid or a single column. HomeCarouselSection
 * watches the carousel LiveData and draws nothing until a value arrives. Clicks, navigation,
 * searches and carousel loading all go back out through the lambdas passed in.
 */
package com.pritetor.capiramobilev3.custom.view

import android.app.Activity
import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.LiveData
import com.pritetor.capiramobilev3.R
import com.pritetor.capiramobilev3.base.data.Container
import com.pritetor.capiramobilev3.base.data.CustomScreen
import com.pritetor.capiramobilev3.base.data.SelectorArguments
import com.pritetor.capiramobilev3.base.data.getBoolean
import com.pritetor.capiramobilev3.base.data.resetBrightness
import com.pritetor.capiramobilev3.catalog.data.V3CatalogSearchResult
import com.pritetor.capiramobilev3.custom.data.V3CarouselItemsJSON
import com.pritetor.capiramobilev3.ui.shared.SearchInput
import com.pritetor.capiramobilev3.ui.standards.CTArrowIcon
import com.pritetor.capiramobilev3.ui.standards.CTContainerButton
import com.pritetor.capiramobilev3.ui.standards.CTStandardText
import com.pritetor.capiramobilev3.ui.theme.V3Theme

/**
 * Each flag decides whether a section appears: displaySearchBar and displayCarousel only count
 * when firstScreen is true, and displayMoreCarousels only counts inside the carousel section.
 */
@Composable
fun CustomScreen(
    customScreen: CustomScreen,
    firstScreen: Boolean = false,
    displayCarousel: Boolean,
    displayMoreCarousels: Boolean,
    displaySearchBar: Boolean,
    homeCarouselResults: LiveData<V3CarouselItemsJSON>,
    originalScreenBrightness: Float,
    searchTerm: MutableState<String>,
    getHomeCarouselItems: () -> Unit,
    carouselCardClicked: (V3CatalogSearchResult) -> Unit,
    handleCustomButtonClick: (String, SelectorArguments, Context) -> Unit,
    navigate: (String) -> Unit,
    startSearch: () -> Unit
) {
    val context = LocalContext.current
    (context as? Activity).resetBrightness(originalScreenBrightness)

    val overrideBackgroundColor = customScreen.overrideBackgroundColor
    val overrideTextColor = customScreen.overrideTextColor

    // A null or blank override gives null, and each use site then falls back to its own default.
    // Otherwise android.graphics.Color.parseColor turns a string such as "#FF0000" into an ARGB
    // int, and it throws IllegalArgumentException for a string it cannot parse.
    val customScreenTextColor = when {
        overrideTextColor.isNullOrBlank() -> null
        else -> Color(android.graphics.Color.parseColor(overrideTextColor))
    }
    val customScreenBackgroundColor = when {
        overrideBackgroundColor.isNullOrBlank() -> null
        else -> Color(android.graphics.Color.parseColor(overrideBackgroundColor))
    }


    // With no override background, the list is drawn on white.
    LazyColumn(
        Modifier
            .fillMaxSize()
            .background(customScreenBackgroundColor ?: Color.White)
            .padding(
                horizontal = V3Theme.CustomScreen.horizontalPadding,
            )
    ) {

        if (firstScreen && displaySearchBar) {
            item {
                SearchInput(customScreenBackgroundColor, searchTerm, startSearch)
            }
        }

        if (firstScreen && displayCarousel) {
            item {
                // This is called from inside the item's content, so it runs whenever the item is
                // composed or recomposed, not only once.
                getHomeCarouselItems()
                HomeCarouselSection(customScreenTextColor, homeCarouselResults, carouselCardClicked)

                // The link row sends the route string "moreCollections" to navigate. The empty row
                // in the else branch only adds its 1dp padding of space.
                if (displayMoreCarousels) {
                    Row(
                        Modifier
                            .fillMaxWidth()
                            .padding(4.dp)
                            .clickable(
                                onClick = {
                                    navigate("moreCollections")
                                }
                            ),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        CTStandardText(
                            text = stringResource(R.string.more_collections),
                            color = customScreenTextColor ?: V3Theme.StandardText.regularTextColor,
                            fontWeight = V3Theme.StandardText.boldFontWeight,
                            textAlign = TextAlign.Center
                        )
                        CTArrowIcon(Modifier.size(24.dp), customScreenTextColor ?: Color.Black)
                    }
                } else {
                    Row(
                        Modifier
                            .fillMaxWidth()
                            .padding(1.dp),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                    }
                }
            }
        }
        // if grid, divide list into rows/columns
        if (customScreen.isGrid.getBoolean()) {
            // Splits the containers into rows of numColumns items. For example, five containers
            // become [c0,c1], [c2,c3], [c4], because index 4 is lastIndex and flushes a row
            // holding one item. An empty container list gives no rows.
            val rows: MutableList<List<Container>> = mutableListOf()
            // number of columns in grid
            val numColumns = 2
            // List to hold items for the current row
            val itemsForRow: MutableList<Container> = mutableListOf()

            customScreen.containers.withIndex().forEach { (index, item) ->
                itemsForRow.add(item)
                // Check if the row is filled with `numColumns` items or if it's the last item in the list
                if (itemsForRow.size == numColumns || index == customScreen.containers.lastIndex) {
                    // Add the complete row as a List to rows and reset itemsForRow for the next row
                    rows.add(itemsForRow.toList())
                    // toList copied the buffer before this clear. Without that copy, every entry
                    // in rows would be the same buffer and would be emptied here.
                    itemsForRow.clear()
                }
            }

            items(
                count = rows.size
            ) { index ->
                val row = rows[index]

                // IntrinsicSize.Min sizes the row from its children's intrinsic heights, so both
                // cells in a row share one height.
                Row(
                    Modifier
                        .fillMaxWidth()
                        .padding(
                            horizontal = V3Theme.CustomScreen.horizontalPadding,
                        )
                        .height(IntrinsicSize.Min),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                )
                {
                    // Each cell has weight 0.5f, so two containers split the width evenly.
                    row.forEach { container ->
                        Box(modifier = Modifier.weight(0.5f), contentAlignment = Alignment.TopStart)
                        {
                            // The fourth argument is true here and false in the column branch. The
                            // click lambda adds the composition's context before calling
                            // handleCustomButtonClick.
                            CTContainerButton(
                                button = container,
                                customScreenTextColor,
                                customScreenBackgroundColor,
                                true,
                                { link, arguments -> handleCustomButtonClick(link, arguments, context) }
                            )
                        }
                        // place a Spacer (creates empty space) if no second item is present in the row
                        if (row.size == 1) {
                            // Only a one-item row, which can only be the last row, gets this
                            // spacer. It fills the empty second half so the lone container keeps
                            // half the width instead of stretching across the whole row.
                            Spacer(
                                Modifier
                                    .weight(0.5f)
                            )
                        }
                    }
                }
            }
        } else {
            // All containers go into one lazy item here, so they are composed together rather than
            // one by one as the list scrolls.
            item {
                // column of containers, (i.e., not grid)
                Column(
                    Modifier.padding(
                        horizontal = V3Theme.CustomScreen.horizontalPadding,
                    ),
                    horizontalAlignment = Alignment.Start,
                ) {
                    customScreen.containers.forEach { container ->
                        CTContainerButton(
                            button = container,
                            customScreenTextColor,
                            customScreenBackgroundColor,
                            false,
                            { link, arguments -> handleCustomButtonClick(link, arguments, context) }
                        )

                        // A divider follows every container, including the last one.
                        Divider()
                    }
                }
            }
        }
    }
}

@Composable
private fun HomeCarouselSection(
    customScreenTextColor: Color?,
    homeCarouselResults: LiveData<V3CarouselItemsJSON>,
    carouselCardClicked: (V3CatalogSearchResult) -> Unit
) {
    // observeAsState starts as null and updates whenever the LiveData emits. Until the first value
    // arrives, the section draws nothing.
    val carousel by homeCarouselResults.observeAsState()
    if (carousel != null) {
        Column(
            modifier = Modifier
                .fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // When displayName is null, the title text is blank. It uses the override text colour
            // when one is set.
            CTStandardText(
                text = carousel?.displayName ?: "",
                color = customScreenTextColor ?: V3Theme.StandardText.regularTextColor,
                fontWeight = V3Theme.StandardText.boldFontWeight,
                modifier = Modifier
                    .padding(vertical = 8.dp)
            )

            // When items is null, only the title is shown.
            carousel?.items?.let {
                LazyRow(
                    modifier = Modifier.fillMaxWidth(),
                    contentPadding = PaddingValues(horizontal = 4.dp),
                ) {

                    // Each cell passes the whole item list and its own index to homeCarouselItem,
                    // along with the click callback.
                    items(count = it.size) { index ->
                        homeCarouselItem(itemsCarousel = it, carouselCardClicked, index)
                    }
                }
            }
        }
    }
}
