/*
 * Shows library branches in a scrolling list, sorted by a chosen sort term and filtered by a
 * search term, in one column on phones and in rows of two on tablets.
 * LibraryInformationBranchListHolder sets each branch's today's hours, reorders or replaces the
 * list, scrolls to the top when a sort runs and then scrolls to the selected branch. It passes a
 * copy of the list to LibraryInformationBranchList, which draws a card only for branches that
 * match the search term. A branch that does not match keeps its slot, so list positions still
 * follow the sorted order.
 */
package com.pritetor.capiramobilev3.branches.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Devices
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.lifecycle.LiveData

import com.pritetor.capiramobilev3.R
import com.pritetor.capiramobilev3.base.data.Branch
import com.pritetor.capiramobilev3.base.data.convertHoursToTodayOpenCloseString
import com.pritetor.capiramobilev3.ui.theme.V3BaseTheme
import com.pritetor.capiramobilev3.ui.theme.V3Theme

import java.util.ArrayList

@Composable
fun LibraryInformationBranchListHolder(
    branches: ArrayList<Branch>,
    branchSortTerm: MutableState<String>,
    selectedBranchTitle: LiveData<String>,
    searchTerm: MutableState<String>,
    sortByUserLocation: (ArrayList<Branch>) -> ArrayList<Branch>,
    onClickLibraryBranch: (branch: Branch) -> Unit
) {
    // This starts as the same list object, which the A–Z and Z–A sorts reorder in place. The
    // open sort, and the closest sort once the user's location is known, replace it with a new list.
    var updatedSortedBranches = branches
    // Reading the state value here means any change to the sort term recomposes this function and
    // sorts again.
    val sortTerm =
        branchSortTerm.value
    val selectedTitle = selectedBranchTitle.observeAsState().value
    val listState = rememberLazyListState()

    // Runs on every composition and mutates the caller's Branch objects, so todaysHours is filled
    // in before the sort by open compares it.
    branches.forEach {
        it.todaysHours = convertHoursToTodayOpenCloseString(it.hours)
    }

    // Terms are matched against localized resource text, so the state must hold that exact text;
    // an empty string or any other value leaves the order as given.
    when (sortTerm) {
        stringResource(R.string.sort_a_z) -> {
            // Sorts the caller's list in place; equal names keep their previous relative order.
            branches.sortBy { it.name }
            ScrollToTop(listState = listState)
        }

        stringResource(R.string.sort_z_a) -> {
            // Z–A sorts ascending and then reverses, e.g. Oak, Ash, Elm becomes Ash, Elm, Oak and
            // then Oak, Elm, Ash.
            branches.sortBy { it.name }
            branches.reverse()
            ScrollToTop(listState = listState)
        }

        stringResource(R.string.sort_closest) -> {
            updatedSortedBranches = sortByUserLocation(branches)
            ScrollToTop(listState)
        }

        stringResource(R.string.sort_by_open) -> {
            // Ordered by comparing the todaysHours text as strings, with ties broken by name.
            val comparator = compareBy<Branch> { it.todaysHours }.thenBy { it.name }
            // sortedWith returns a new list, so the caller's list keeps its previous order.
            updatedSortedBranches = ArrayList(branches.sortedWith(comparator))
            ScrollToTop(listState)
        }

        "" -> {}
    }
    // Once per selected title, after the sort and the scroll to top: the index is looked up in the
    // order shown, in rows of two on a tablet, and a title in no branch scrolls to the top.
    LaunchedEffect(selectedTitle) {
        val scrollToVal = if (!selectedTitle.isNullOrEmpty()) {
            // indexOfFirst gives -1 for a name in no branch, and coerceAtLeast turns that into 0.
            updatedSortedBranches.indexOfFirst { it.name == selectedTitle }.coerceAtLeast(0)
        } else 0
        // The tablet condition matches the one in LibraryInformationBranchList, so the index
        // becomes a row: branch index 5 is in row 2.
        listState.animateScrollToItem(if (V3Theme.isTablet && updatedSortedBranches.size > 1) scrollToVal / 2 else scrollToVal)
    }
    LibraryInformationBranchList(
        listState = listState,
        // A copy, so an in-place sort of the same list object still redraws the list
        sortedBranches = ArrayList(updatedSortedBranches),
        searchTerm = searchTerm,
        onClickLibraryBranch = onClickLibraryBranch
    )
}

@Composable
private fun ScrollToTop(listState: LazyListState) {
    // The constant key runs the scroll once, when a sort branch enters composition; recomposing
    // with the same term does not scroll again.
    LaunchedEffect(true) {
        listState.scrollToItem(0)
    }
}

@Composable
fun LibraryInformationBranchList(
    listState: LazyListState,
    sortedBranches: ArrayList<Branch>,
    searchTerm: MutableState<String>,
    onClickLibraryBranch: (branch: Branch) -> Unit
) {
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        state = listState
    ) {
        // A single branch on a tablet uses the one-column path.
        if (V3Theme.isTablet && sortedBranches.size > 1) {
            val listPairs = mutableListOf<List<Branch>>()

            val currentPair = mutableListOf<Branch>()
            // Group into pairs
            sortedBranches.forEachIndexed { index, branch ->
                currentPair.add(branch)
                // Five branches give the pairs [0,1], [2,3] and [4]; the last branch closes a pair
                // on its own.
                if (currentPair.size == 2 || index == sortedBranches.lastIndex) {
                    // toList copies the pair because the next line clears the list it was built
                    // in.
                    listPairs.add(currentPair.toList())
                    currentPair.clear()
                }
            }

            items(listPairs.size) { index ->
                val branchPair = listPairs[index]
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 5.dp)
                        .height(IntrinsicSize.Min),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {

                    // Each branch gets half the row width, whether or not its card is drawn.
                    branchPair.forEach { branch ->
                        Box(
                            modifier = Modifier.weight(0.5f),
                            contentAlignment = Alignment.TopStart
                        ) {
                            // A branch that does not match leaves an empty box that still takes up
                            // its half of the row.
                            if (branchContainsTerm(branch, searchTerm.value)) {
                                LibraryInformationCard(
                                    branch = branch,
                                    forTwoColumnList = true,
                                    handleOnClick = { onClickLibraryBranch(branch) }
                                )
                            }
                        }

                        // If the pair only has one item, add an empty space to appropriately fill the row
                        if (branchPair.size == 1) {
                            // Fills the right half so that a lone branch stays half width instead
                            // of stretching across the row.
                            Spacer(modifier = Modifier.weight(.5f))
                        }
                    }
                }
            }
        } else {
            // Items are addressed by position only, so a new order redraws them by index.
            items(sortedBranches.size) { index ->
                val branch = sortedBranches[index]
                if (branchContainsTerm(branch, searchTerm.value)) {
                    LibraryInformationCard(
                        branch = branch,
                        handleOnClick = { onClickLibraryBranch(branch) }
                    )
                }
            }
        }

    }
}

@Composable
@Preview(showBackground = true, device = Devices.PHONE)
private fun LibraryInformationBranchListPreview() {
    // With an empty list the preview draws the theme background and no items.
    V3BaseTheme {
        LibraryInformationBranchList(
            listState = rememberLazyListState(),
            sortedBranches = arrayListOf(),
            searchTerm = remember { mutableStateOf("") },
            onClickLibraryBranch = {}
        )
    }
}
