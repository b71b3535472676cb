/*
 * Wraps the shared account listing as a navigation destination, giving it the view model, the
 * config and the route it continues to; the back stack entry is never read.
 */
package com.pritetor.capiramobilev3.base.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.pritetor.capiramobilev3.MainViewModel
import com.pritetor.capiramobilev3.base.data.V3Config

class FinesFeesAccountDestination(private val viewModel: MainViewModel, private val config: V3Config) {
    @Composable
    operator fun invoke(backStackEntry: NavBackStackEntry) {
        // After an account is picked, the "finesFees" route opens.
        NavigationHostAccountListing(viewModel, config, "finesFees")
    }
}
