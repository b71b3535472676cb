/*
 * Wraps the view model's initial save of alert topic preferences as a no-argument callback.
 */
package com.pritetor.capiramobilev3.base.navigation

import com.pritetor.capiramobilev3.MainViewModel

internal class InitialAlertTopicSaver(
    private val viewModel: MainViewModel
) : () -> Unit {

    override fun invoke() {
        viewModel.initialSaveAlertTopicPreferences()
    }
}
