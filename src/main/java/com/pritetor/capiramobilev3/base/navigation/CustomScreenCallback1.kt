package com.pritetor.capiramobilev3.base.navigation

import com.pritetor.capiramobilev3.MainViewModel

/**
 * Callback with no arguments, wired as the custom screen's searchAction.
 */
class CustomScreenCallback1(val viewModel: MainViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.customScreenCallback1()
    }
}
