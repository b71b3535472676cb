/*
 * Navigation destination that draws the shared account listing with the held view model and
 * config; the back stack entry it receives is never read.
 */
package com.pritetor.capiramobilev3.base.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.pritetor.capiramobilev3.MainViewModel
import com.pritetor.capiramobilev3.base.data.V3Config

/**
 * Shows the account listing; the "cardWallet" route opens after an account is picked.
 */
class CardWalletAccountDestination(private val viewModel: MainViewModel,
                                   private val config: V3Config
) : @Composable (NavBackStackEntry) ->  Unit {

    @Composable
    override fun invoke(backStackEntry: NavBackStackEntry) {
        // Only this route string sets this apart from the reading-history account destination,
        // which passes the same two objects.
        NavigationHostAccountListing(
            viewModel,
            config,
            "cardWallet"
        )
    }
}
