/*
 * Callback object that passes a start-search request from a custom screen to the view model.
 */
package com.pritetor.capiramobilev3.base.navigation

import com.pritetor.capiramobilev3.MainViewModel

class CustomScreenStartSearchAction( val viewModel: MainViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.customScreenStartSearch()
    }
}
