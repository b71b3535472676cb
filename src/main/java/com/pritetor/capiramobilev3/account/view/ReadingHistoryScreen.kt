/*
 * Displays paged reading history from LiveData. The list renders once a non-empty list arrives,
 * and the reload flag jumps back to the top. OnBottomReached asks the caller for the next page
 * whenever the last row comes into view. Each card tap is forwarded with its item. Tablets pack
 * results two per row.
 */
package com.pritetor.capiramobilev3.account.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.lifecycle.LiveData
import com.pritetor.capiramobilev3.account.data.V3ReadingHistoryResult
import com.pritetor.capiramobilev3.base.data.OnBottomReached
import com.pritetor.capiramobilev3.ui.standards.CTItemCard
import com.pritetor.capiramobilev3.ui.standards.CTStandardText
import com.pritetor.capiramobilev3.ui.theme.V3Theme

/**
 * Shows the patron name bar above the reading history, two cards per row on tablets. A card tap
 * reports the item; reaching the end of the list asks for the next page.
 */
@Composable
fun ReadingHistoryScreen(
    readingHistoryResults: LiveData<List<V3ReadingHistoryResult>>,
    accountName: String?,
    reloadReadingHistory: Boolean,
    readingHistoryCardClicked: (V3ReadingHistoryResult) -> Unit,
    fetchAdditionalReadingHistory: () -> Unit,
) {
    // Nothing is drawn until the LiveData holds a non-empty list.
    readingHistoryResults.observeAsState().value?.also { resultList ->
        if (resultList.isNotEmpty()) {
            // Remembered at this composition position, so the scroll offset persists across
            // recompositions while the list grows.
            val listState = rememberLazyListState()
            // The effect key is the constant true, so the jump to the top runs when this branch
            // enters composition. It does not run again on later recompositions while the flag
            // stays true.
            if (reloadReadingHistory) {
                LaunchedEffect(key1 = true) {
                    listState.scrollToItem(index = 0)
                }
            }
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                PatronNameBar(accountName)
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    state = listState
                ) {
                    // A single result on a tablet uses the full-width phone layout rather than
                    // half a row.
                    if (V3Theme.isTablet && resultList.size > 1) {
                        // chunked(2) leaves a last row of one for an odd count.
                        items(resultList.chunked(2)) { rowResults ->
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .height(IntrinsicSize.Min),
                                verticalAlignment = Alignment.Top
                            ) {
                                // weight(.5f) gives each card half of the row's width.
                                rowResults.forEach { result ->
                                    Box(modifier = Modifier.weight(.5f)) {
                                        // true tells CTItemCard it is drawn in the tablet layout.
                                        ReadingHistoryListCard(result, true, readingHistoryCardClicked)
                                    }
                                }
                                // Fills the empty half so a lone last card keeps half width
                                // instead of stretching. For example, five results give rows of 2,
                                // 2 and 1.
                                if (rowResults.size == 1) Spacer(modifier = Modifier.weight(.5f))
                            }
                        }
                    } else {
                        items(resultList) { result ->
                            ReadingHistoryListCard(result, false, readingHistoryCardClicked)
                        }
                    }
                }
            }
            // Watches the same listState as the LazyColumn. In the tablet layout the items are
            // rows, so this fires when the last row appears. A list short enough to fit on screen
            // counts as reached at once.
            listState.OnBottomReached {
                fetchAdditionalReadingHistory()
            }
        }
    }
}

/**
 * Builds one selectable card with the cover on the left and an arrow on the right. The title is
 * bold, with author and publisher below.
 */
@Composable
private fun ReadingHistoryListCard(
    item: V3ReadingHistoryResult,
    isTablet: Boolean,
    readingHistoryCardClicked: (V3ReadingHistoryResult) -> Unit
) {
    CTItemCard(
        isTablet = isTablet,
        itemIsSelectable = true,
        showImageOnLeft = true,
        image = item.coverImage,
        showArrowOnRight = true,
        itemOnClick = { readingHistoryCardClicked(item) },
        titleContent = {
            CTStandardText(item.title, fontWeight = V3Theme.StandardText.boldFontWeight)
        },
        bodyContent = {
            CTStandardText(item.author)
            CTStandardText(item.publisher)
        }
    )
}
