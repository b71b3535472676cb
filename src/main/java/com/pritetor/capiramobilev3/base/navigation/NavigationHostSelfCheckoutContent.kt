package com.pritetor.capiramobilev3.base.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.pritetor.capiramobilev3.MainViewModel
import com.pritetor.capiramobilev3.base.data.V3Config

//Account Listing Screen
internal fun navigationHostSelfCheckoutContent(
    viewModel: MainViewModel,
    config: V3Config
): @Composable (NavBackStackEntry) -> Unit = {

    NavigationHostAccountListing(viewModel, config, "selfCheckout")

}
