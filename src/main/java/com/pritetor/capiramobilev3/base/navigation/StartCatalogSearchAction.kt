/*
 * Exposes the view model's catalog search start as a no-argument callback for screens.
 */
package com.pritetor.capiramobilev3.base.navigation

import com.pritetor.capiramobilev3.MainViewModel

class StartCatalogSearchAction(private val viewModel: MainViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.startCatalogSearch()
    }
}
