package com.pritetor.capiramobilev3.base.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.pritetor.capiramobilev3.MainViewModel
import com.pritetor.capiramobilev3.account.data.V3PatronAccount
import com.pritetor.capiramobilev3.account.view.FinesFeesScreen

class FinesFeesDestination(val viewModel: MainViewModel) : @Composable (NavBackStackEntry) ->  Unit {

    @Composable
    override fun invoke(backStackEntry: NavBackStackEntry) {
        // The selected account is cast to a nullable V3PatronAccount, so a null selection gives a
        // null name; any other non-null type throws ClassCastException. The reload flag is read
        // once per composition.
        FinesFeesScreen(finesFeesResultsState = viewModel.finesFeesResults,patronName = (viewModel.selectedAccount.value as V3PatronAccount?)?.name, shouldReload = viewModel.shouldReloadFinesFees(), getAdditionalFinesFees = FetchAdditionalFinesFeesAction(viewModel))
    }
}
