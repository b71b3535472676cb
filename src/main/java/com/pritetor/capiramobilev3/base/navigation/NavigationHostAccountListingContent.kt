package com.pritetor.capiramobilev3.base.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.pritetor.capiramobilev3.MainViewModel
import com.pritetor.capiramobilev3.account.view.AccountListingScreen
import com.pritetor.capiramobilev3.base.data.V3Config

//Account Listing Screen
internal fun navigationHostAccountListingContent(
    viewModel: MainViewModel,
    config: V3Config
): @Composable (NavBackStackEntry) -> Unit = {

    AccountListingScreen(
        allAccounts = viewModel.allAccounts,
        pickupLocations = config.pickupLocations,
        config.libraryConfiguration?.bannerImageBase64,
        { viewModel.onClickAddAccount() },
        { viewModel.onClickScanLibraryCard() },
        { viewModel.onClickAccount(it) },
        { viewModel.onClickRemoveAccount(it) }
    )
}
