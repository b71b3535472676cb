package com.pritetor.capiramobilev3.base.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.pritetor.capiramobilev3.MainViewModel
import com.pritetor.capiramobilev3.account.view.ReadingHistoryScreen

class ReadingHistoryDestination(val viewModel: MainViewModel) : @Composable (NavBackStackEntry) ->  Unit {

    @Composable
    override fun invoke(backStackEntry: NavBackStackEntry) {
        // A null selection yields a null name. The reload flag is evaluated on each
        // composition, and both actions wrap the same view model.
        ReadingHistoryScreen(readingHistoryResults = viewModel.readingHistoryResults,accountName = viewModel.selectedAccount.value?.name, reloadReadingHistory = viewModel.shouldReloadReadingHistory(),
            readingHistoryCardClicked = ReadingHistoryCardClickAction(
                viewModel
            ), fetchAdditionalReadingHistory = FetchAdditionalReadingHistoryAction(viewModel))
    }
}
