/*
 * Passes a topic title and checked flag from the full-screen picker to the view model's alert
 * topic update.
 */
package com.pritetor.capiramobilev3.base.navigation

import com.pritetor.capiramobilev3.MainViewModel

internal class AlertTopicFullScreenUpdater(
    private val viewModel: MainViewModel
) : (String, Boolean) -> Unit {

    override fun invoke(title: String, isChecked: Boolean) {
        viewModel.updateAlertTopic(title, isChecked)
    }
}
