/*
 * Draws the two dialogs whose content is more than text and buttons: a text field for entering an
 * ISBN, and a list of pickup locations. CTCustomDialog dispatches on the DialogState subtype, and
 * each private composable wires the state's callbacks to its buttons and to dismissal.
 * CTStandardDialog maps exactly these two states, plus MyHoldsSuspendWithDate, to null, so the two
 * entry points split the states between them.
 */
package com.pritetor.capiramobilev3.ui.standards

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.AlertDialog
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.pritetor.capiramobilev3.R
import com.pritetor.capiramobilev3.base.data.DialogState
import com.pritetor.capiramobilev3.ui.theme.V3Theme

/**
 * Dialogs with their own content: ISBN entry (ScanISBNSearch) and the choice of a pickup location
 * (MyHoldsModifyPickup). Other states draw nothing here.
 */
@Composable
fun CTCustomDialog(dialog: DialogState) {
    // The else branch emits nothing, so callers may pass any DialogState here without checking its
    // type first.
    when (dialog) {
        is DialogState.ScanISBNSearch -> ScanISBNSearchDialog(dialog)
        is DialogState.MyHoldsModifyPickup -> ModifyPickupDialog(dialog)
        else -> {}
    }
}

@Composable
private fun ScanISBNSearchDialog(dialog: DialogState.ScanISBNSearch) {
    // Keyed on the dialog instance, so a new ScanISBNSearch state starts again from empty. isbn
    // only mirrors what the text field reports through onValueChange; the field keeps its own copy
    // of the text.
    val isbn = remember(dialog) { mutableStateOf("") }
    // Back or a tap outside runs onCancel, the same callback as the Cancel button.
    AlertDialog(
        onDismissRequest = dialog.onCancel,
        title = { DialogTitle(stringResource(R.string.search_by_isbn)) },
        text = {
            CTOutlinedTextField(
                hint = stringResource(R.string.isbn),
                label = stringResource(R.string.isbn),
                onValueChange = { isbn.value = it }
            )
        },
        buttons = {
            Column(modifier = Modifier.padding(bottom = 8.dp)) {
                // The typed ISBN is handed on, trimmed; an empty field sends nothing.
                CTDialogButton(text = stringResource(R.string.search)) {
                    // For example, "  978  " is sent as "978". For "   " no callback runs at all,
                    // so the dialog stays as it is.
                    if (isbn.value.isNotBlank()) dialog.onSearch(isbn.value.trim())
                }
                CTDialogButton(text = stringResource(android.R.string.cancel), onClick = dialog.onCancel)
            }
        }
    )
}

/**
 * Offers one button per usable location, followed by Cancel. Both the Cancel button and dismissal
 * go through onDismiss.
 */
@Composable
private fun ModifyPickupDialog(dialog: DialogState.MyHoldsModifyPickup) {
    // Locations switched off in the config (enabled = 0) are not offered.
    val locations = dialog.pickupLocations.filter { it.enabled != 0 && !it.value.isNullOrBlank() }
    AlertDialog(
        onDismissRequest = dialog.onDismiss,
        title = { DialogTitle(stringResource(R.string.choose_a_pickup_location)) },
        buttons = {
            Column(
                modifier = Modifier
                    .padding(bottom = 8.dp)
                    .verticalScroll(rememberScrollState())
            ) {
                // Buttons follow the order of pickupLocations. The filter above guarantees a
                // non-blank value, so each label is the name or, failing that, the value.
                locations.forEach { location ->
                    CTDialogButton(text = location.name ?: location.value ?: "") {
                        // After the filter, value is never null here, so the callback always
                        // receives the location's own value.
                        dialog.onPickupSelected(location.value ?: "")
                    }
                }
                CTDialogButton(text = stringResource(android.R.string.cancel), onClick = dialog.onDismiss)
            }
        }
    )
}

/**
 * maxLines of Int.MAX_VALUE lets a long title wrap in full instead of being cut off.
 */
@Composable
private fun DialogTitle(text: String) {
    CTStandardText(
        text = text,
        maxLines = Int.MAX_VALUE,
        fontWeight = V3Theme.StandardText.boldFontWeight
    )
}
