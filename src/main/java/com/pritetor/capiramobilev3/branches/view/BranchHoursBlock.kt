/*
 * Renders a branch's weekly opening hours as a header cell, then one labelled row per day from
 * Monday to Sunday, then a spacer. BranchHoursBlock reads each day's primary and secondary start
 * and end strings from Hours and passes them, with the single shared timezone, to
 * CreateDataCellFromTime. That helper turns them into display text through
 * convertHoursToOpenCloseString and shows the result in a BranchDetailsDataCell.
 */
package com.pritetor.capiramobilev3.branches.view

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.pritetor.capiramobilev3.R
import com.pritetor.capiramobilev3.base.data.Hours
import com.pritetor.capiramobilev3.base.data.convertHoursToOpenCloseString
import com.pritetor.capiramobilev3.ui.theme.V3BaseTheme

@Composable
fun BranchHoursBlock(hours: Hours?) {
    // A null Hours emits nothing at all, not even the header, so the section vanishes rather than
    // showing empty days.
    hours?.let {
        BranchDetailsDataCell(
            title = stringResource(id = R.string.hours),
            iconResId = R.drawable.icon_clock,
            isHeader = true,
            showHeaderTextWithIcon = true,
        )
        // The order of these seven calls fixes the on-screen order, Monday first. Every day
        // receives the same hours.timezone, so all rows are formatted against one zone.
        CreateDataCellFromTime(
            R.string.monday,
            hours.timezone,
            hours.mondayStart,
            hours.mondayEnd,
            hours.mondayStartSecondary,
            hours.mondayEndSecondary
        )
        CreateDataCellFromTime(
            R.string.tuesday,
            hours.timezone,
            hours.tuesdayStart,
            hours.tuesdayEnd,
            hours.tuesdayStartSecondary,
            hours.tuesdayEndSecondary
        )
        CreateDataCellFromTime(
            R.string.wednesday,
            hours.timezone,
            hours.wednesdayStart,
            hours.wednesdayEnd,
            hours.wednesdayStartSecondary,
            hours.wednesdayEndSecondary
        )
        CreateDataCellFromTime(
            R.string.thursday,
            hours.timezone,
            hours.thursdayStart,
            hours.thursdayEnd,
            hours.thursdayStartSecondary,
            hours.thursdayEndSecondary
        )
        CreateDataCellFromTime(
            R.string.friday,
            hours.timezone,
            hours.fridayStart,
            hours.fridayEnd,
            hours.fridayStartSecondary,
            hours.fridayEndSecondary
        )
        CreateDataCellFromTime(
            R.string.saturday,
            hours.timezone,
            hours.saturdayStart,
            hours.saturdayEnd,
            hours.saturdayStartSecondary,
            hours.saturdayEndSecondary
        )
        CreateDataCellFromTime(
            R.string.sunday,
            hours.timezone,
            hours.sundayStart,
            hours.sundayEnd,
            hours.sundayStartSecondary,
            hours.sundayEndSecondary
        )
        // The fixed 25dp gap after Sunday separates this block from whatever the caller places
        // below it.
        Spacer(modifier = Modifier.height(25.dp))
    }
}

@Composable
private fun CreateDataCellFromTime(
    @StringRes titleRes: Int,
    timezone: String?,
    openTime: String?,
    closeTime: String?,
    openTimeSecondary: String?,
    closeTimeSecondary: String?
) {
    // The day name gets a ": " suffix, so R.string.monday yields a title such as "Monday: ". The
    // formatted open/close text, which can carry both a primary and a secondary range, is held to
    // at most four lines.
    BranchDetailsDataCell(
        title = "${stringResource(id = titleRes)}: ",
        data = convertHoursToOpenCloseString(timezone, openTime, closeTime, openTimeSecondary, closeTimeSecondary),
        maxLines = 4
    )
}

@Preview
@Composable
private fun BranchHoursBlockPreview() {
    V3BaseTheme {
    }
}
