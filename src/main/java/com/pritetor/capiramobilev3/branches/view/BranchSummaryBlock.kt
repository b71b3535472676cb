/*
 * Renders a branch's contact details as a stack of data cells: an address joined from its parts,
 * then phone, email and today's hours, each cell appearing only when its data is present, and
 * finally a 25 dp spacer. The hours text comes from branch.hours, but whether that cell is drawn
 * red is decided separately by showRed from branch.todaysHours.
 */
package com.pritetor.capiramobilev3.branches.view

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.pritetor.capiramobilev3.R
import com.pritetor.capiramobilev3.base.data.Branch
import com.pritetor.capiramobilev3.base.data.appendNonBlank
import com.pritetor.capiramobilev3.base.data.convertHoursToTodayOpenCloseString
import com.pritetor.capiramobilev3.ui.theme.V3BaseTheme

@Composable
fun BranchSummaryBlock(branch: Branch) {
    val address = buildString {
        appendNonBlank(value = branch.address1, suffix = ", ")
        appendNonBlank(value = branch.address2, suffix = ", ")
        appendNonBlank(value = branch.city, suffix = ", ")
        appendNonBlank(value = branch.state, suffix = ", ")
        appendNonBlank(value = branch.zip, suffix = ", ")
        appendNonBlank(value = branch.country)
    }
    // The address cell is skipped only when the builder appended nothing at all.
    if (address.isNotEmpty()) {
        BranchDetailsDataCell(address, icon = R.drawable.icon_map_pin, actionText = "Directions")
    }
    val primaryPhone = branch.primaryPhone
    if (!primaryPhone.isNullOrBlank()) {
        BranchDetailsDataCell(primaryPhone, icon = R.drawable.icon_phone_call, actionText = "Phone")
    }
    val primaryEmail = branch.primaryEmail
    if (!primaryEmail.isNullOrBlank()) {
        BranchDetailsDataCell(primaryEmail, icon = R.drawable.icon_send, actionText = "Email")
    }
    val hours = branch.hours
    if (hours != null) {
        // The label and converted hours sit on separate lines, and maxLines 4 leaves room for the
        // label plus several lines of hours.
        val message = stringResource(R.string.todays_hours) + ": \n" +
                convertHoursToTodayOpenCloseString(hours)
        BranchDetailsDataCell(message, icon = R.drawable.icon_clock,
            showRed = showRed(branch.todaysHours), maxLines = 4)
    }
    Spacer(modifier = Modifier.height(25.dp))
}

@Composable
fun showRed(todaysHours: String?): Boolean {
    // Red means closed or unknown: null or "" gives true, "CLOSED" against a closed string of
    // "Closed" gives true because both sides are lowercased, and "9am - 5pm" gives false.
    var showRed = false
    val closedTxt = stringResource(R.string.closed)
    if (!todaysHours.isNullOrEmpty()) {
        if (todaysHours.lowercase() == closedTxt.lowercase()) {
            showRed = true
        }
    } else {
        showRed = true
    }
    return showRed
}

@Preview(showBackground = true)
@Composable
private fun BranchSummaryBlockPreview() {
    // The preview shows only the theme and no block, since no Branch is built.
    V3BaseTheme {
        // Could provide a Branch() here if we want the preview to work.
    }
}
