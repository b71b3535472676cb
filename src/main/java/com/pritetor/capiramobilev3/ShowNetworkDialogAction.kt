/*
 * Function object that dismisses the dialog, optionally requesting back navigation first.
 */
package com.pritetor.capiramobilev3

private class ShowNetworkDialogAction(
    private val backOnDismiss: Boolean,
    private val viewModel: MainViewModel
) : () -> Unit {

    override fun invoke() {
        if (backOnDismiss)
            viewModel.navigateByRoute("back")

        // Dismissal runs whether or not back navigation was requested.
        viewModel.dismissDialog()
    }
}
