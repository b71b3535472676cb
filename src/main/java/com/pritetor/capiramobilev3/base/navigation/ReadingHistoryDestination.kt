package com.pritetor.capiramobilev3.base.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.pritetor.capiramobilev3.MainViewModel
import com.pritetor.capiramobilev3.account.data.V3PatronAccount
import com.pritetor.capiramobilev3.account.view.ReadingHistoryScreen

class ReadingHistoryDestination(val viewModel: MainViewModel) : @Composable (NavBackStackEntry) ->  Unit {

    @Composable
    override fun invoke(backStackEntry: NavBackStackEntry) {
        // Casting to a nullable V3PatronAccount makes a null selection yield a null name, while a
        // non-null account of another type throws. The reload flag is evaluated on each
        // composition, and both actions wrap the same view model.
        ReadingHistoryScreen(readingHistoryResults = viewModel.readingHistoryResults,accountName = (viewModel.selectedAccount.value as V3PatronAccount?)?.name, reloadReadingHistory = viewModel.shouldReloadReadingHistory(),
            readingHistoryCardClicked = ReadingHistoryCardClickAction(
                viewModel
            ), fetchAdditionalReadingHistory = FetchAdditionalReadingHistoryAction(viewModel))
    }
}
