/*
 * Exposes the view model's request for further reading-history results as a no-argument callback.
 */
package com.pritetor.capiramobilev3.base.navigation

import com.pritetor.capiramobilev3.MainViewModel

class FetchAdditionalReadingHistoryAction(private val viewModel: MainViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.getAdditionalV3ReadingHistoryResults()
    }
}
