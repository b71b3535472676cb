/*
 * Wraps the view model's reload check so it is evaluated at call time, not at creation.
 */
package com.pritetor.capiramobilev3.base.navigation

import com.pritetor.capiramobilev3.MainViewModel

class ShouldReloadSearchResultsAction(private val viewModel: MainViewModel) : () -> Boolean {
    override fun invoke(): Boolean {
        return viewModel.shouldReloadSearchResults()
    }
}
