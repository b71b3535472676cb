/*
 * Builds the add-account screen for a navigation route from the library configuration's login text
 * and banner image and the view model's loading state. Login, browser opening and back presses go
 * to small action objects that each wrap the same view model.
 */
package com.pritetor.capiramobilev3.base.navigation

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavBackStackEntry
import com.pritetor.capiramobilev3.MainViewModel
import com.pritetor.capiramobilev3.account.view.AddAccountScreen
import com.pritetor.capiramobilev3.base.data.V3Config

class AddAccountDestination constructor(
    private val config: V3Config,
    private val viewModel: MainViewModel,
) {
    @Composable
    operator fun invoke(
        @Suppress("UNUSED_PARAMETER") // Needed to do the link in NavHost
        backStackEntry: NavBackStackEntry,
    ) {
        // Read here because OpenBrowserAction needs a Context, and LocalContext can only be read
        // inside a composable.
        val context = LocalContext.current
        // The configuration chain gives null if any level is missing, and that null is passed
        // straight to the screen.
        AddAccountScreen(
            config.libraryConfiguration?.screenConfig?.accountLoginInformation,
            config.libraryConfiguration?.bannerImageBase64,
            viewModel.loadingState,
            AccountLoginHandler(viewModel),
            OpenBrowserAction(viewModel, context),
            BackPressedAction(viewModel),
        )
    }
}
