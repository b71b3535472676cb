/*
 * Zero-argument callback object that closes the dialog by calling MainViewModel.dismissDialog.
 */
package com.pritetor.capiramobilev3

private class ShowScanISBNChoiceDialogDismiss(
    private val viewModel: MainViewModel
) : () -> Unit {

    override fun invoke() {
        viewModel.dismissDialog()
    }
}
