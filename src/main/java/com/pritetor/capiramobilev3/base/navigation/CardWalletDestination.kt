package com.pritetor.capiramobilev3.base.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.pritetor.capiramobilev3.MainViewModel
import com.pritetor.capiramobilev3.account.view.CardWalletScreen
import com.pritetor.capiramobilev3.base.data.V3Config
import com.pritetor.capiramobilev3.base.data.getPrimaryColor

class CardWalletDestination(private val config: V3Config, val viewModel: MainViewModel) : @Composable (NavBackStackEntry) ->  Unit {

    @Composable
    override fun invoke(backStackEntry: NavBackStackEntry) {
        // digitalCardInfo is null whenever any link in the config chain is missing. allAccounts is
        // read as a snapshot of the current value when composed.
        CardWalletScreen(information = config.libraryConfiguration?.screenConfig?.digitalCardInformation,indicatorSelectedColor = getPrimaryColor(config), selectedAccount = viewModel.selectedAccount.value, allAccounts = viewModel.allAccounts.value)
    }
}
