/*
 * Callback that passes a screen name to the view model's Firebase screen-view reporting.
 */
package com.pritetor.capiramobilev3

internal class ReportScreenViewAction(
    private val viewModel: MainViewModel
) : (String) -> Unit {

    override fun invoke(name: String) {
        viewModel.reportFirebaseScreenViewAnalyticEvent(name)
    }
}
