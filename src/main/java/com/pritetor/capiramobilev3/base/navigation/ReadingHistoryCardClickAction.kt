/*
 * Forwards a tapped reading-history entry to the view model, giving screens a one-argument
 * callback instead of a view model reference.
 */
package com.pritetor.capiramobilev3.base.navigation

import com.pritetor.capiramobilev3.MainViewModel
import com.pritetor.capiramobilev3.account.data.V3ReadingHistoryResult

class ReadingHistoryCardClickAction( val viewModel: MainViewModel) : (V3ReadingHistoryResult) -> Unit {
    override fun invoke(readingHistory: V3ReadingHistoryResult) {
        viewModel.readingHistoryCardClicked(readingHistory)
    }
}
