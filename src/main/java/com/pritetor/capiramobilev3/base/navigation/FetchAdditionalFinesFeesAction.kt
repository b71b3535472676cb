/*
 * Exposes the view model's request for further fines and fees results as a no-argument callback.
 */
package com.pritetor.capiramobilev3.base.navigation

import com.pritetor.capiramobilev3.MainViewModel

class FetchAdditionalFinesFeesAction(private val viewModel: MainViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.getAdditionalFinesFeesResults()
    }
}
