package com.pritetor.capiramobilev3.branches.view

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.google.accompanist.flowlayout.FlowRow
import com.pritetor.capiramobilev3.R
import com.pritetor.capiramobilev3.base.data.getBoolean
import com.pritetor.capiramobilev3.ui.standards.CTFilterButton

/**
 * Branch sort choices of the filter drawer: A-Z, Z-A, open now and, when displaySortClosest is 1,
 * closest. Picking one writes its text to branchSortTerm, closes the drawer and aligns the list on its
 * first branch; picking the current one again clears the sort.
 */
@Composable
fun LibraryInformationFilterBranchList(
    branchSortTerm: MutableState<String>,
    displaySortClosest: Int?,
    closeDrawer: () -> Unit,
    closeDrawerAndAlignToBranch: (String) -> Unit,
) {
    // listOfNotNull drops the closest choice when getBoolean reads displaySortClosest as false,
    // null included.
    val choices = listOfNotNull(
        stringResource(R.string.sort_a_z),
        stringResource(R.string.sort_z_a),
        stringResource(R.string.sort_by_open),
        if (displaySortClosest.getBoolean()) stringResource(R.string.sort_closest) else null
    )
    Column(modifier = Modifier.fillMaxWidth().padding(10.dp)) {
        FlowRow {
            choices.forEach { choice ->
                CTFilterButton(text = choice, isSelected = branchSortTerm.value == choice) {
                    // Tapping the active choice again clears the term and only closes the drawer,
                    // without scrolling the list.
                    if (branchSortTerm.value == choice) {
                        branchSortTerm.value = ""
                        closeDrawer()
                    } else {
                        branchSortTerm.value = choice
                        // An empty title scrolls the list to its top.
                        closeDrawerAndAlignToBranch("")
                    }
                }
            }
        }
    }
}
