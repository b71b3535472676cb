package com.pritetor.capiramobilev3.base.navigation

import com.pritetor.capiramobilev3.MainViewModel

/**
 * Forwards a single untyped argument to the view model without checking it.
 */
class CustomScreenCallback2( val viewModel: MainViewModel) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        viewModel.customScreenCallback2(p1)
    }
}
