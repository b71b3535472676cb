/*
 * Shows a patron's holds, read from LiveData, as a scrolling list between a patron name bar and a
 * full-width manage-selected button. On phones each hold is one list item. On tablets the holds
 * are first grouped into rows of two, and each row is one list item. HoldsListCard draws every
 * card: tapping the card goes to the item-selected callback and its button goes to the edit
 * callback. The list scroll state drives paging, because reaching the bottom asks for more holds,
 * and a reload scrolls back to the top.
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
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Devices
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.lifecycle.LiveData

import com.pritetor.capiramobilev3.R
import com.pritetor.capiramobilev3.account.data.V3MyHoldsResult
import com.pritetor.capiramobilev3.base.data.OnBottomReached
import com.pritetor.capiramobilev3.base.data.getBoolean
import com.pritetor.capiramobilev3.ui.standards.CTItemCard
import com.pritetor.capiramobilev3.ui.standards.CTStandardText
import com.pritetor.capiramobilev3.ui.standards.CTTextButton
import com.pritetor.capiramobilev3.ui.theme.V3BaseTheme
import com.pritetor.capiramobilev3.ui.theme.V3HoldReady
import com.pritetor.capiramobilev3.ui.theme.V3HoldSuspended
import com.pritetor.capiramobilev3.ui.theme.V3Theme

/**
 * Draws the holds screen only when the list has at least one hold. shouldReload and
 * getAdditionalHolds tie the list's scroll position to reloading and paging done by the caller.
 */
@ExperimentalMaterialApi
@Composable
fun MyHoldsScreen(
    myHoldsResultsState: LiveData<List<V3MyHoldsResult>>,
    patronName: String?,
    myHoldsManageSelected: () -> Unit,
    myHoldsItemSelected: (V3MyHoldsResult) -> Unit,
    myHoldsItemEditItem: (V3MyHoldsResult) -> Unit,
    shouldReload: Boolean,
    getAdditionalHolds: () -> Unit,
) {
    // The value is null until the LiveData has emitted, so a null list is handled here the same as
    // an empty one.
    val myHolds = myHoldsResultsState.observeAsState().value
    // Returning here draws nothing at all, not even the name bar or button, and skips the
    // bottom-reached hook registered at the end.
    if (myHolds.isNullOrEmpty()) return

    val listState = rememberLazyListState()
    // The effect is keyed on a constant, so it runs once each time it enters composition with
    // shouldReload true. If shouldReload stays true across recompositions, the list is not
    // scrolled again.
    if (shouldReload)
        LaunchedEffect(true) {
            listState.scrollToItem(0)
        }
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        PatronNameBar(patronName = patronName)
        // The weight gives the list all the height left in the column, which keeps the button
        // pinned below it instead of pushed off screen.
        LazyColumn(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f),
            state = listState
        ) {
            if (V3Theme.isTablet) {
                // holdRows gets one entry per grid row, and holdModules gathers the holds for the
                // row being built.
                val holdRows: MutableList<List<V3MyHoldsResult>> = mutableListOf()
                val holdModules: MutableList<V3MyHoldsResult> = mutableListOf()

                // Grab 2 module items for each row
                myHolds.forEachIndexed { index, item ->
                    holdModules.add(item)
                    // A row is closed when it has two holds or at the last hold. For example, five
                    // holds give the rows [0,1], [2,3] and [4].
                    if (holdModules.size == 2 || index == myHolds.lastIndex) {
                        // A copy is needed because holdModules is cleared and reused for the next
                        // row.
                        holdRows.add(holdModules.toList())
                        holdModules.clear()
                    }
                }

                // The count here is the number of rows, not holds, so five holds make three list
                // items.
                items(
                    count = holdRows.size,
                    itemContent = { index ->
                        val myHoldRow = holdRows[index]
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 5.dp)
                                .height(IntrinsicSize.Min),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.Top
                        ) {
                            // Make cards for myHoldRow
                            myHoldRow.forEach {
                                // Each card box takes half the row width, so two cards fill the
                                // row side by side.
                                Box(
                                    modifier = Modifier
                                        .weight(.5f),
                                    contentAlignment = Alignment.TopStart
                                ) {
                                    // Tablet rows pass isTablet so CTItemCard can use its tablet
                                    // layout for the two-column cards.
                                    HoldsListCard(
                                        it,
                                        isTablet = true,
                                        myHoldsItemSelected = myHoldsItemSelected,
                                        myHoldsItemEditItem = myHoldsItemEditItem
                                    )
                                }
                                // Fill empty space of second column when the row has only one hold
                                if (myHoldRow.size == 1)
                                    // This sits inside the loop, but a one-hold row runs the loop
                                    // only once, so exactly one spacer keeps the lone card at half
                                    // width.
                                    Spacer(modifier = Modifier.weight(.5f))
                            }
                        }
                    }
                )
            } else {
                // On phones there is one list item per hold, indexed straight into myHolds.
                items(
                    count = myHolds.size,
                    itemContent = { index ->
                        HoldsListCard(
                            result = myHolds[index],
                            myHoldsItemSelected = myHoldsItemSelected,
                            myHoldsItemEditItem = myHoldsItemEditItem,
                        )
                    }
                )
            }
        }
        // The button sits outside the LazyColumn, so it stays visible however far the list
        // scrolls.
        CTTextButton(
            modifier = Modifier.fillMaxWidth(),
            text = stringResource(R.string.manage_selected),
            onClick = myHoldsManageSelected,
        )
    }

    // Registered only for a non-empty list (see the early return); it asks for more holds when the
    // list scrolls to its end.
    listState.OnBottomReached{
        getAdditionalHolds()
    }
}

/**
 * Draws one hold as a selectable card with a cover image, a checkmark shown from result.selected,
 * and a manage button.
 */
@ExperimentalMaterialApi
@Composable
private fun HoldsListCard(
    result: V3MyHoldsResult,
    isTablet: Boolean = false,
    myHoldsItemSelected: (V3MyHoldsResult) -> Unit,
    myHoldsItemEditItem: (V3MyHoldsResult) -> Unit
) {
    // The body lists author, material, status, queue position, expiry date and pickup location in
    // that order. Text fields are skipped when null or blank, but status and pickup location are
    // skipped only when null. The status is coloured as ready first, then as suspended, and
    // otherwise with Color.Unspecified, which falls back to the default text colour. So a hold
    // flagged both ready and suspended shows the ready colour.
    CTItemCard(
        isTablet = isTablet,
        showImageOnLeft = true,
        showCheckmarkOnLeft = true,
        showSpacerOnLeft = false,
        showButton = true,
        itemIsSelectable = true,
        isSelected = result.selected,
        buttonText = stringResource(R.string.manage),
        image = result.coverImage,
        itemOnClick = { myHoldsItemSelected(result) },
        buttonOnClick = { myHoldsItemEditItem(result) },
        buttonTextBorderColor = V3Theme.TextButton.strokeColor,
        buttonTextBorderWidth = V3Theme.TextButton.strokeSize,
        titleContent = {
            // Title
            CTStandardText(
                text = result.title,
                fontWeight = V3Theme.StandardText.boldFontWeight
            )
            Spacer(Modifier.height(8.dp))
        },
        bodyContent = {
            // Author
            if (!result.author.isNullOrBlank())
                CTStandardText(
                    text = result.author,
                )

            // Material type
            if (!result.material.isNullOrBlank())
                CTStandardText(
                    text = result.material,
                )

            result.status?.let { status ->
                CTStandardText(
                    text = status,
                    color = if(getBoolean(result.isReady)) V3HoldReady else if (getBoolean(result.isSuspended)) V3HoldSuspended else Color.Unspecified
                )
            }

            // Queue Position
            if (!result.queuePosition.isNullOrBlank())
                CTStandardText(
                    text = result.queuePosition,
                )

            // Expiration date
            if (!result.dateExpires.isNullOrBlank())
                CTStandardText(
                    text = result.dateExpires,
                )
            result.pickupLocation?.let { name ->
                CTStandardText(
                    text = "${stringResource(id = R.string.pickup_at)}: $name"
                )
            }
        }
    )
}

@ExperimentalMaterialApi
@Composable
@Preview(
    showBackground = true,
    device = Devices.PIXEL_2
)
private fun MyHoldsScreenPreview() {
    V3BaseTheme {
    }
}
