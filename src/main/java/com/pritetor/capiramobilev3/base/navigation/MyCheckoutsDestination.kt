/*
 * Shows the my-checkouts screen for the selected patron, taking the results state and every
 * callback from the view model. Renewing, item selection, single-item renewal and loading more
 * checkouts are passed as method references.
 */
package com.pritetor.capiramobilev3.base.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.pritetor.capiramobilev3.MainViewModel
import com.pritetor.capiramobilev3.account.view.MyCheckoutsScreen

class MyCheckoutsDestination constructor(
    private val viewModel: MainViewModel,
) {
    @Composable
    operator fun invoke(
        @Suppress("UNUSED_PARAMETER") // Needed to do the link in NavHost
        backStackEntry: NavBackStackEntry
    ) {
        // shouldReloadMyCheckouts is called each time this function composes, so the screen gets
        // its current answer, unlike the references passed beside it.
        MyCheckoutsScreen(
            myCheckoutsResultsState = viewModel.myCheckoutsResults,
            patronName = viewModel.selectedAccount.value?.name,
            myCheckoutsRenewSelected = viewModel::myCheckoutsRenewSelected,
            myCheckoutsItemSelected = viewModel::myCheckoutsItemSelected,
            myCheckoutsItemRenewItem = viewModel::myCheckoutsItemRenewItem,
            shouldReload = viewModel.shouldReloadMyCheckouts(),
            getAdditionalCheckouts = viewModel::getAdditionalV3MyCheckouts,
        )
    }
}
