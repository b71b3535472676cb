/*
 * Lays out the event search page from top to bottom: SearchInput bound to currentSearchTerm, an
 * optional Filters link that opens the bottom drawer, and a lazy list of EventListCard rows once
 * results arrive. OnBottomReached calls searchForMoreResults for paging. shouldReload sends the
 * list back to its first item, so the caller decides when a fresh search has replaced the results.
 */
package com.pritetor.capiramobilev3.events.view

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.BottomDrawerState
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.LiveData
import com.pritetor.capiramobilev3.R
import com.pritetor.capiramobilev3.base.data.OnBottomReached
import com.pritetor.capiramobilev3.base.data.Options
import com.pritetor.capiramobilev3.events.data.V3EventSearchResult
import com.pritetor.capiramobilev3.ui.shared.SearchInput
import com.pritetor.capiramobilev3.ui.standards.CTItemCard
import com.pritetor.capiramobilev3.ui.standards.CTStandardText
import com.pritetor.capiramobilev3.ui.theme.V3Theme
import kotlinx.coroutines.launch

/**
 * Event search: the search input, the Filters link that opens the drawer, and the paged list of
 * events; a tap on an event hands it to eventSelected.
 */
@ExperimentalMaterialApi
@Composable
fun EventSearchScreen(
    options: List<Options>?,
    drawerState: BottomDrawerState,
    searchResults: LiveData<List<V3EventSearchResult>>,
    shouldReload: Boolean,
    backgroundColor: Color,
    currentSearchTerm: MutableState<String>,
    startSearch: () -> Unit,
    eventSelected: (V3EventSearchResult) -> Unit,
    searchForMoreResults: () -> Unit
) {
    // drawerState.open() suspends, so the click handler launches it in a scope tied to this
    // composition.
    val scope = rememberCoroutineScope()
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        SearchInput(backgroundColor, currentSearchTerm, startSearch)
        // As on catalog search, only null options hide the filters link.
        if (options != null) {
            CTStandardText(
                stringResource(id = R.string.filters),
                modifier = Modifier
                    .padding(start = 10.dp, top = 10.dp)
                    .clickable { scope.launch { drawerState.open() } },
                fontWeight = V3Theme.StandardText.boldFontWeight
            )
        }

        // Until the LiveData has a non-empty list, nothing below the filters link is composed,
        // including the OnBottomReached watcher.
        val results = searchResults.observeAsState().value
        if (!results.isNullOrEmpty()) {
            // The list state is remembered only while results are shown, so if the results become
            // empty and then return, the list starts again at the top.
            val lazyListState = rememberLazyListState()
            if (shouldReload) {
                // With a constant key, the effect runs once each time it enters composition with
                // shouldReload true, not on every recomposition.
                LaunchedEffect(key1 = true) {
                    lazyListState.scrollToItem(index = 0)
                }
            }
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                state = lazyListState
            ) {
                // Tablets show two events per row, as the catalog results do.
                if (V3Theme.isTablet && results.size > 1) {
                    // chunked(2) pairs the events in order, and with an odd count the last row
                    // holds one card; for example, 5 events give rows of 2, 2 and 1.
                    items(items = results.chunked(2)) { group ->
                        Row {
                            group.forEach { event ->
                                EventListCard(event, isTablet = true, eventSelected)
                            }
                        }
                    }
                } else {
                    items(items = results) { event ->
                        EventListCard(event, eventSelected = eventSelected)
                    }
                }
            }
            // Receives the same lazyListState as the LazyColumn above it.
            OnBottomReached(lazyListState = lazyListState) { searchForMoreResults() }
        }
    }
}

/**
 * Shows one event as a selectable card with a bold title, then date, time, library and location
 * lines. The image column appears only when imageUrl is not blank, and a tap passes the whole
 * event to eventSelected.
 */
@Composable
private fun EventListCard(
    event: V3EventSearchResult,
    isTablet: Boolean = false,
    eventSelected: (V3EventSearchResult) -> Unit
) {
    CTItemCard(
        isTablet = isTablet,
        itemIsSelectable = true,
        showArrowOnRight = true,
        image = event.imageUrl,
        showImageOnLeft = !event.imageUrl.isNullOrBlank(),
        itemOnClick = { eventSelected(event) },
        titleContent = {
            CTStandardText(event.title, fontWeight = V3Theme.StandardText.boldFontWeight)
        },
        bodyContent = {
            CTStandardText(event.date)
            CTStandardText(event.time)
            CTStandardText(event.library)
            CTStandardText(event.location)
        }
    )
}
