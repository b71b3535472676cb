/*
 * Passes a topic title and subscribed flag to the same view model update that the full-screen
 * updater uses.
 */
package com.pritetor.capiramobilev3.base.navigation

import com.pritetor.capiramobilev3.MainViewModel

internal class AlertTopicUpdater(
    private val viewModel: MainViewModel
) : (String, Boolean) -> Unit {

    override fun invoke(title: String, subscribed: Boolean) {
        viewModel.updateAlertTopic(title, subscribed)
    }
}
