/*
 * Callback object that passes an untyped navigation destination to the view model.
 */
package com.pritetor.capiramobilev3.base.navigation

import com.pritetor.capiramobilev3.MainViewModel

class CustomScreenNavigateAction( val viewModel: MainViewModel) : (Any?) -> Unit {
    override fun invoke(destination: Any?) {
        viewModel.customScreenNavigate(destination)
    }
}
