/*
 * Shows today's hours on a library information card, taking its text from
 * convertHoursToTodayOpenCloseString. When that text is empty or matches the localized closed
 * word, the line reads "label: closed" in red. Otherwise the hours go on a new line in the regular
 * text color.
 */
package com.pritetor.capiramobilev3.branches.view

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.pritetor.capiramobilev3.R
import com.pritetor.capiramobilev3.base.data.Hours
import com.pritetor.capiramobilev3.base.data.convertHoursToTodayOpenCloseString
import com.pritetor.capiramobilev3.ui.standards.CTStandardText
import com.pritetor.capiramobilev3.ui.theme.V3BaseTheme
import com.pritetor.capiramobilev3.ui.theme.V3Theme

@Composable
fun LibraryInformationCardBranchHoursText(hours: Hours?) {
    val todaysHours = convertHoursToTodayOpenCloseString(hours)
    val closedTxt = stringResource(R.string.closed)
    // Only an exact or fully lowercased match counts as closed, so with closedTxt "Closed", the
    // values "Closed" and "closed" match but "CLOSED" does not.
    val todaysHoursIsClosed = (todaysHours.isEmpty() || todaysHours == closedTxt
            || todaysHours == closedTxt.lowercase())

    // Showing closedTxt instead of todaysHours also turns an empty result into the word closed.
    CTStandardText(stringResource(R.string.todays_hours) + ": "+ if (todaysHoursIsClosed)
                closedTxt  else{ "\n" + todaysHours },
        Modifier.padding(2.dp), fontSize = V3Theme.StandardText.smallFontSize,
        color = when(todaysHoursIsClosed ) {
            true -> Color.Red
            false -> V3Theme.StandardText.regularTextColor },
        maxLines = 10)

}

@Preview(showBackground = true)
@Composable
private fun LibraryInformationCardBranchHoursTextPreview() {
    V3BaseTheme {
        // Could provide Hours() here if we want the preview to work.
    }
}
