/*
 * Renders a branch's social media links under a titled header, with each link drawn by
 * BranchLinkText and separated by a full-width divider. The section is hidden only when the list
 * is null; an empty list shows just the header and spacer.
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
fun BranchSocialMediaBlock(list: List<BranchLink>?) {

    if (list != null) {
        BranchDetailsDataCell(
            title = stringResource(R.string.social_media),
            icon = R.drawable.icon_share,
            showTop = true,
            showBottom = true
        )

        // With zero links the loop is skipped, yet the header above stays visible.
        if (list.isNotEmpty()) {
            list.forEach { link ->
                BranchLinkText(link)
                Divider(modifier = Modifier.fillMaxWidth())
            }
        }
        // The 25 dp gap is added whenever the list is non-null, whether or not any links were
        // drawn.
        Spacer(modifier = Modifier.height(25.dp))
    }
}

@Preview(
    showBackground = true
)
@Composable
private fun BranchSocialMediaBlockPreview() {

    V3BaseTheme {

    }
}
