/*
 * Collects a start and an end date as text for a hold suspension and passes them out through the
 * dialog state's callbacks. Both fields live in saveable state, so typed text survives recreation.
 * Each recomposition re-checks the fields against the date pattern to decide whether confirm is
 * enabled.
 */
package com.pritetor.capiramobilev3.account.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.AlertDialog
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.pritetor.capiramobilev3.base.data.DialogState
import com.pritetor.capiramobilev3.ui.theme.V3Theme

/**
 * Checks only the shape of the text: four digits, two digits and two digits, joined by hyphens.
 * matches() needs the whole string to fit, so a one-digit month fails, but a month of 99 still
 * passes.
 */
private val datePattern = Regex("""\d{4}-\d{2}-\d{2}""")

/**
 * Asks for the start and end dates of a hold suspension (YYYY-MM-DD). Confirm, enabled once both
 * dates are complete, hands them to dialog.onConfirm; cancel and outside taps call
 * dialog.onDismissRequest.
 */
@Composable
fun DateRangeInputDialog(dialog: DialogState.MyHoldsSuspendWithDate) {
    val startDate = rememberSaveable { mutableStateOf("") }
    val endDate = rememberSaveable { mutableStateOf("") }
    // Recomputed from both states on every recomposition, so it follows each keystroke. Empty
    // fields fail the pattern, which keeps confirm disabled.
    val datesComplete = datePattern.matches(startDate.value) && datePattern.matches(endDate.value)
    AlertDialog(
        onDismissRequest = dialog.onDismissRequest,
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                DateField("Start date (YYYY-MM-DD)", startDate)
                DateField("End date (YYYY-MM-DD)", endDate)
            }
        },
        buttons = {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(8.dp),
                horizontalArrangement = Arrangement.End
            ) {
                // Cancel and outside taps call the same callback, so the caller cannot tell them
                // apart.
                TextButton(onClick = dialog.onDismissRequest) {
                    Text(stringResource(android.R.string.cancel), color = V3Theme.StandardText.regularTextColor)
                }
                // Hands over the strings exactly as typed and trimmed. No check runs here beyond
                // the enabled flag.
                TextButton(
                    onClick = { dialog.onConfirm(startDate.value, endDate.value) },
                    enabled = datesComplete
                ) {
                    Text(stringResource(android.R.string.ok))
                }
            }
        }
    )
}

@Composable
private fun DateField(label: String, date: MutableState<String>) {
    // Trimming on each change drops spaces, so a pasted value with leading or trailing blanks can
    // still match the pattern.
    OutlinedTextField(
        value = date.value,
        onValueChange = { date.value = it.trim() },
        label = { Text(label) },
        singleLine = true
    )
}
