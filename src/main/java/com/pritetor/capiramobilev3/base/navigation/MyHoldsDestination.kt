/*
 * Shows the selected account's holds through MyHoldsScreen. It hands the screen the holds results,
 * the account name, manage and per-item actions built on the view model, the edit callback, the
 * reload flag read on each composition and the loader for further pages.
 */
package com.pritetor.capiramobilev3.base.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.pritetor.capiramobilev3.MainViewModel
import com.pritetor.capiramobilev3.account.view.MyHoldsScreen

class MyHoldsDestination(private val viewModel: MainViewModel) {
    @Composable
    operator fun invoke(backStackEntry: NavBackStackEntry) {
        // The account name is null when no account is selected.
        MyHoldsScreen(
            viewModel.myHoldsResults,
            viewModel.selectedAccount.value?.name,
            HoldsManageAction(viewModel),
            HoldsItemAction(viewModel),
            viewModel::myHoldsItemEditItem,
            viewModel.shouldReloadMyHolds(),
            viewModel::getAdditionalV3MyHoldsResults
        )
    }
}
