/*
 * Shows a patron's checkouts as a scrolling list of cards, with the patron name bar above and a
 * renew-selected button pinned below. The list comes from observed LiveData, and nothing is drawn
 * until it holds a non-empty list. On tablets with more than one checkout, the results are grouped
 * into pairs so each row holds two half-width cards. Otherwise each row holds one card. Card taps,
 * per-card renewals, the renew-selected button and reaching the end of the list are all reported
 * through callbacks, so the screen changes no data itself.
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
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.pritetor.capiramobilev3.R
import com.pritetor.capiramobilev3.account.data.V3MyCheckoutsResult
import com.pritetor.capiramobilev3.account.mocks.myCheckoutsResultListExample
import com.pritetor.capiramobilev3.base.data.OnBottomReached
import com.pritetor.capiramobilev3.base.data.getBoolean
import com.pritetor.capiramobilev3.ui.standards.CTItemCard
import com.pritetor.capiramobilev3.ui.standards.CTStandardText
import com.pritetor.capiramobilev3.ui.standards.CTTextButton
import com.pritetor.capiramobilev3.ui.theme.V3BaseTheme
import com.pritetor.capiramobilev3.ui.theme.V3Theme
import com.pritetor.capiramobilev3.ui.theme.V3CheckoutOverdue

@ExperimentalMaterialApi
@Composable
fun MyCheckoutsScreen(myCheckoutsResultsState: LiveData<List<V3MyCheckoutsResult>>,
                      patronName: String?,
                      myCheckoutsRenewSelected: () -> Unit,
                      myCheckoutsItemSelected: (V3MyCheckoutsResult) -> Unit,
                      myCheckoutsItemRenewItem: (V3MyCheckoutsResult) -> Unit,
                      shouldReload: Boolean,
                      getAdditionalCheckouts: () -> Unit) {
    // observeAsState yields null before the LiveData has a value, so the let block, and the whole
    // screen, is skipped until then.
    myCheckoutsResultsState.observeAsState().value?.let { checkouts ->
        if (checkouts.isNotEmpty()) {
            // The same remembered list state drives the LazyColumn and OnBottomReached, and it
            // keeps the scroll position across recompositions.
            val state: LazyListState = rememberLazyListState()
            if (shouldReload) {
                // The key never changes, so the scroll to the top runs once each time this effect
                // enters composition while shouldReload is true, not on every recomposition.
                LaunchedEffect(true) {
                    state.scrollToItem(0, 0)
                }
            }

            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {

                PatronNameBar(patronName)

                // weight(1f) gives the list all height left after the name bar and the button, so
                // the button stays at the bottom.
                LazyColumn(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f),
                    state = state) {
                    // A single checkout on a tablet takes the phone branch, so it is drawn as a
                    // full-width card with isTablet false.
                    if (V3Theme.isTablet && checkouts.size > 1) {
                        // On tablets the checkouts are shown two per row
                        val tabletRowList = arrayListOf<List<V3MyCheckoutsResult>>()
                        var tabletRowItems = arrayListOf<V3MyCheckoutsResult>()
                        checkouts.forEachIndexed { index, result ->
                            tabletRowItems.add((result))
                            // A row closes when it holds two items or at the last item. For
                            // example, five checkouts give the rows [0,1], [2,3] and [4].
                            if( tabletRowItems.size == 2 || index == checkouts.lastIndex) {
                                // toList stores a copy. Without it, every row would share the
                                // buffer that clear() empties on the next line.
                                tabletRowList.add(tabletRowItems.toList())
                                tabletRowItems.clear()
                            }
                        }

                        // IntrinsicSize.Min makes the row as tall as its content needs, which
                        // gives both cards in a row a common height.
                        items(tabletRowList.size) { index ->
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .height(IntrinsicSize.Min),
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.Top
                            ) {
                                val resultsAtIndex: List<V3MyCheckoutsResult> = tabletRowList[index]

                                //0.5f = width of the checkout card on tablet
                                resultsAtIndex.forEach { result ->
                                    Box(modifier = Modifier.weight(.5f),
                                        contentAlignment = Alignment.TopStart) {

                                        CheckoutListCard(
                                            result = result,
                                            myCheckoutsItemSelected = myCheckoutsItemSelected,
                                            myCheckoutsItemRenewItem = myCheckoutsItemRenewItem,
                                            isTablet = true
                                        )
                                    }
                                    // A last row with only one card gets a half-weight spacer, so
                                    // that card keeps half the width instead of filling the row.
                                    if(resultsAtIndex.size == 1) {
                                        Spacer(modifier = Modifier.weight(.5f))
                                    }
                                }
                            }
                        }
                    } else {
                        // One card per row, in the order of the observed list.
                        items(checkouts.size) { index ->
                            val result: V3MyCheckoutsResult = checkouts[index]
                            CheckoutListCard(result,
                                myCheckoutsItemSelected = myCheckoutsItemSelected,
                                myCheckoutsItemRenewItem = myCheckoutsItemRenewItem,
                                isTablet = false)
                        }
                    }
                }

                // The button only reports the tap. Which items are renewed depends on the
                // selection state the caller keeps in each result.
                CTTextButton(
                    modifier = Modifier.fillMaxWidth(),
                    text = stringResource(R.string.renew_selected),
                    onClick = myCheckoutsRenewSelected)
            }

            // OnBottomReached is given the list's state, and its block asks the caller for more
            // checkouts. It is only composed while the list is non-empty.
            OnBottomReached(state) {
                getAdditionalCheckouts()
            }
        }
    }
}

/**
 * Draws one checkout card. Tapping the card or its checkbox selects the item, and the Renew
 * button reports it for renewal.
 */
@Composable
private fun CheckoutListCard(result: V3MyCheckoutsResult, isTablet: Boolean = false,
                     myCheckoutsItemSelected: (V3MyCheckoutsResult) -> Unit,
                     myCheckoutsItemRenewItem: (V3MyCheckoutsResult) -> Unit) {

    // Renewability decides whether the card shows the Renew button and the checkmark and whether
    // it can be selected. A non-renewable card gets a left spacer instead.
    val isRenewable: Boolean = getBoolean(result.isRenewable)
    val strokeColor = V3Theme.TextButton.strokeColor
    val strokeSize = V3Theme.TextButton.strokeSize

    CTItemCard(
        isTablet = isTablet,
        showButton = isRenewable,
        itemIsSelectable = isRenewable,
        isSelected = result.selected,
        showSpacerOnLeft = !isRenewable,
        image = result.coverImage,
        showImageOnLeft = true,
        showCheckmarkOnLeft = isRenewable,
        buttonText = stringResource(id = R.string.renew),
        buttonTextBorderColor = strokeColor,
        buttonTextBorderWidth = strokeSize,
        itemOnClick = {myCheckoutsItemSelected(result)},
        buttonOnClick = {myCheckoutsItemRenewItem(result)},
        bodyContent = {
            result.author?.let {
                // Author, publisher and checkout date are each drawn only when present, so the
                // height of a card depends on which fields are set.
                CTStandardText(result.author)
            }

            result.publisher?.let {
                CTStandardText(result.publisher)
            }

            result.dateCheckedOut?.let {
                CTStandardText(result.dateCheckedOut)
            }

            val dateDueColor: Color = if(getBoolean(result.isOverdue)) {
                // A due date flagged as overdue is drawn in the overdue color. Any other due date
                // uses the regular text color.
                V3CheckoutOverdue
            } else V3Theme.StandardText.regularTextColor

            result.dateDue?.let {
                CTStandardText(it, color = dateDueColor)
            }
        },
        titleContent = {
            CTStandardText(result.title, fontWeight = V3Theme.StandardText.boldFontWeight)
            Spacer(modifier = Modifier.height(8.dp))
        })
}

/**
 * The preview renders at a phone size of 320 by 640 dp inside the base theme.
 */
@ExperimentalMaterialApi
@Preview(widthDp = 320, heightDp = 640)
@Composable
private fun MyCheckoutsScreenPreview() {
    V3BaseTheme {
        // The preview uses no-op callbacks and a shouldReload of false, so no scroll effect or
        // paging request does anything.
        MyCheckoutsScreen(
            myCheckoutsResultsState = MutableLiveData(myCheckoutsResultListExample),
            patronName = "Sample Patron",
            myCheckoutsRenewSelected = { },
            myCheckoutsItemSelected = { },
            myCheckoutsItemRenewItem = { },
            shouldReload = false,
            getAdditionalCheckouts = { },
        )
    }
}
