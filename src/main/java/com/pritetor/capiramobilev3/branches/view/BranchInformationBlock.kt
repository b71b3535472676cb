/*
 * Renders a branch's information links under a header cell, with a full-width divider after each
 * link and a 25dp spacer at the end. A null list emits nothing. An empty list still shows the
 * header and spacer but no link rows.
 */
package com.pritetor.capiramobilev3.branches.view

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.pritetor.capiramobilev3.R
import com.pritetor.capiramobilev3.base.data.BranchLink
import com.pritetor.capiramobilev3.ui.theme.V3BaseTheme

@Composable
fun BranchInformationBlock(list: List<BranchLink>?) {
    list?.let {
        BranchDetailsDataCell(
            title = stringResource(id = R.string.library_information),
            iconResId = R.drawable.icon_alert_circle,
            isHeader = true,
            showHeaderTextWithIcon = true,
        )
        if (list.isNotEmpty()) {
            list.forEach {
                BranchLinkText(branchLink = it)
                // The divider follows every link, including the last, so the final row also ends
                // in a divider before the spacer.
                Divider(
                    modifier = Modifier.fillMaxWidth()
                )
            }
        }
        Spacer(modifier = Modifier.height(25.dp))
    }
}

@Preview
@Composable
private fun BranchInformationBlockPreview() {
    V3BaseTheme {
    }
}
