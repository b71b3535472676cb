/*
 * Shows a patron's fines and fees from LiveData as a scrolling list of cards, and asks for more
 * entries through a callback. The observed list is read with observeAsState; a null or empty value
 * draws nothing at all. Otherwise a column holds the patron name bar over a lazy list, which on
 * tablets pairs results two to a row. The same list state is used to scroll back to the top when
 * shouldReload is set and is handed to OnBottomReached.
 */
package com.pritetor.capiramobilev3.account.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.lifecycle.LiveData

import com.pritetor.capiramobilev3.R
import com.pritetor.capiramobilev3.account.data.FinesFeesResult
import com.pritetor.capiramobilev3.base.data.OnBottomReached
import com.pritetor.capiramobilev3.ui.standards.CTItemCard
import com.pritetor.capiramobilev3.ui.standards.CTStandardText
import com.pritetor.capiramobilev3.ui.theme.V3BaseTheme
import com.pritetor.capiramobilev3.ui.theme.V3Theme

@Composable
fun FinesFeesScreen(
    finesFeesResultsState: LiveData<List<FinesFeesResult>>,
    patronName: String?,
    shouldReload: Boolean,
    getAdditionalFinesFees: () -> Unit
) {
    finesFeesResultsState.observeAsState().value?.also { resultList ->
        if (resultList.isNotEmpty()) {
            val listState = rememberLazyListState()
            if (shouldReload) {
                // The constant key means the scroll runs once each time this effect enters
                // composition, not on every recomposition while shouldReload stays true.
                LaunchedEffect(key1 = true, block = {
                    listState.scrollToItem(index = 0)
                })
            }
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                PatronNameBar(patronName)
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    state = listState
                ) {
                    // A single result on a tablet skips pairing and goes to the plain list, so its
                    // card gets isTablet false.
                    if (V3Theme.isTablet && resultList.size > 1) {
                        // On tablets the results are shown two per row
                        var index = 0
                        val newResults = arrayListOf<List<FinesFeesResult>>()
                        val current = arrayListOf<FinesFeesResult>()
                        resultList.forEach {
                            current.add(it)
                            // The last-index check flushes an odd leftover: five results give rows
                            // [a,b], [c,d], [e].
                            if (current.size == 2 || index == resultList.lastIndex) {
                                // toList copies the pair before clear empties the buffer; without
                                // it every stored row would end up empty.
                                newResults.add(current.toList())
                                current.clear()
                            }
                            index++
                        }

                        items(newResults) { rowResults ->
                            Row {
                                rowResults.forEach { result ->
                                    FinesFeesListCard(result, isTablet = true)
                                }
                            }
                        }
                    } else {
                        items(resultList) { result ->
                            FinesFeesListCard(result)
                        }
                    }
                }
            }
            listState.OnBottomReached {
                // Only invokes the callback; any new results arrive through finesFeesResultsState.
                getAdditionalFinesFees.invoke()
            }
        }
    }
}

@Composable
private fun FinesFeesListCard(item: FinesFeesResult, isTablet: Boolean = false) {
    CTItemCard(
        isTablet = isTablet
    ) {
        CTStandardText(
            item.fineDescription ?: stringResource(id = R.string.overdue_item),
            fontWeight = V3Theme.StandardText.boldFontWeight
        )
        CTStandardText(item.dateApplied ?: "")
        // The first $ is a literal dollar sign, so a null amount shows "$" alone.
        CTStandardText("$${item.fineAmount ?: ""}")
    }
}
