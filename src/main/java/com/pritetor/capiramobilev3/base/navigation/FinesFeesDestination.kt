package com.pritetor.capiramobilev3.base.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.pritetor.capiramobilev3.MainViewModel
import com.pritetor.capiramobilev3.account.view.FinesFeesScreen

class FinesFeesDestination(val viewModel: MainViewModel) : @Composable (NavBackStackEntry) ->  Unit {

    @Composable
    override fun invoke(backStackEntry: NavBackStackEntry) {
        // A null selection gives a null name. The reload flag is read once per composition.
        FinesFeesScreen(finesFeesResultsState = viewModel.finesFeesResults,patronName = viewModel.selectedAccount.value?.name, shouldReload = viewModel.shouldReloadFinesFees(), getAdditionalFinesFees = FetchAdditionalFinesFeesAction(viewModel))
    }
}
