/*
 * Sends the checkouts route to the shared account listing host, passing the view model,
 * configuration and a "checkouts" key.
 */
package com.pritetor.capiramobilev3.base.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.pritetor.capiramobilev3.MainViewModel
import com.pritetor.capiramobilev3.base.data.V3Config

class CheckoutsDestination constructor(
    private val viewModel: MainViewModel,
    private val config: V3Config,
) {
    @Composable
    operator fun invoke(
        @Suppress("UNUSED_PARAMETER") // Needed to do the link in NavHost
        backStackEntry: NavBackStackEntry
    ) {
        // The holds destination uses the same host, and only this key differs.
        NavigationHostAccountListing(viewModel, config, "checkouts")
    }
}
