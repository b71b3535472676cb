/*
 * Shows DateRangeInputDialog in a preview, driven by a MyHoldsSuspendWithDate state whose
 * two-argument confirm callback and dismiss callback both do nothing.
 */
package com.pritetor.capiramobilev3.account.view

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import com.pritetor.capiramobilev3.base.data.DialogState

@Preview
@Composable
fun DateRangeInputDialogPreview() {
    DateRangeInputDialog(
        DialogState.MyHoldsSuspendWithDate(
            onConfirm = { _, _ -> },
            onDismissRequest = {},
        )
    )
}
