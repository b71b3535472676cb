package com.pritetor.capiramobilev3.branches.view

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.pritetor.capiramobilev3.base.data.Branch
import com.pritetor.capiramobilev3.ui.standards.CTStandardText
import com.pritetor.capiramobilev3.ui.theme.V3Theme

/**
 * Scrolling branch details under the map: the name, then summary, hours, phones, services,
 * social media and information blocks. With hasImage the name row leaves room for the round image
 * that reaches 62dp into this view (BranchDetailsScreen).
 */
@Composable
fun BranchDetailsView(branch: Branch, modifier: Modifier, hasImage: Boolean) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 10.dp)
    ) {
        // The 70dp minimum keeps the name row taller than the 62dp of image reaching into this
        // view, with 8dp to spare.
        Row(
            modifier = Modifier.fillMaxWidth().heightIn(min = if (hasImage) 70.dp else 0.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // 135dp of space keeps the name clear of the image beside it.
            if (hasImage) Spacer(modifier = Modifier.width(135.dp))
            CTStandardText(
                branch.name,
                modifier = Modifier.padding(vertical = 10.dp),
                maxLines = 3,
                fontSize = V3Theme.StandardText.largeFontSize,
                fontWeight = V3Theme.StandardText.boldFontWeight
            )
        }
        // Blocks appear in this fixed order. Hours and phones are passed as they are, so they are
        // shown even when empty.
        BranchSummaryBlock(branch)
        BranchHoursBlock(branch.hours)
        BranchPhoneBlock(branch.phones)
        // Empty link lists are left out instead of showing a bare header.
        BranchServicesBlock(branch.services.ifEmpty { null })
        BranchSocialMediaBlock(branch.socialMedia.ifEmpty { null })
        BranchInformationBlock(branch.information.ifEmpty { null })
    }
}
