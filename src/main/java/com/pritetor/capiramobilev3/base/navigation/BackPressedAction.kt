/*
 * Exposes the view model's back-press handling as a no-argument callback.
 */
package com.pritetor.capiramobilev3.base.navigation

import com.pritetor.capiramobilev3.MainViewModel

internal class BackPressedAction(
    private val viewModel: MainViewModel
) : () -> Unit {

    override fun invoke() {
        viewModel.backPressed()
    }
}
