/*
 * Callback object that passes a custom screen button click to the view model untyped.
 */
package com.pritetor.capiramobilev3.base.navigation

import com.pritetor.capiramobilev3.MainViewModel

/**
 * Implements a three-argument function type, so it can be passed wherever such a callback is
 * expected.
 */
class CustomScreenButtonClickAction( val viewModel: MainViewModel) : (Any?,Any?,Any?) -> Unit {
    override fun invoke(selectorType: Any?,arguments: Any?,context: Any?) {
        viewModel.customScreenHandleCustomButtonClick(selectorType,arguments,context)
    }
}
