/*
 * Builds the library selection destination from the cached config. It lists the configured
 * libraries and shows an organisation-search link only when a non-blank missing-library link is
 * set. It routes a library choice to LibrarySelectedHandler, which receives the config and a base
 * URL derived from the API host.
 */
package com.pritetor.capiramobilev3.base.navigation

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavBackStackEntry
import com.pritetor.capiramobilev3.MainViewModel
import com.pritetor.capiramobilev3.base.data.SharedPreferenceFunctions
import com.pritetor.capiramobilev3.base.data.V3Config
import com.pritetor.capiramobilev3.branches.view.LibrarySelectionScreen

internal class LibrarySelectionRoute(
    private val config: V3Config,
    private val sharedPreferenceFunctions: SharedPreferenceFunctions,
    private val viewModel: MainViewModel,
) : @Composable (NavBackStackEntry) -> Unit {

    @Composable
    override fun invoke(
        backStackEntry: NavBackStackEntry
    ) {
        // The composition's context is read once and shared by both browser-opening actions.
        val context = LocalContext.current

        LibrarySelectionScreen(
            libraries = config.libraries?.toList() ?: listOf(),
            orgSearchLink = !config.globalOptions?.missingLibraryLink.isNullOrBlank(),
            onStartSelected = LibrarySelectedHandler(
                sharedPreferenceFunctions = sharedPreferenceFunctions,
                viewModel = viewModel,
                config = config,
                baseUrl = if (config.apiHost != null) "https://${config.apiHost}" else null
            ),
            onMissingLibraryLinkClick = OpenLibraryLinkAction(
                viewModel = viewModel,
                libraryLink = config.globalOptions?.missingLibraryLink,
                context = context
            ),
            onClick = OpenLinkAction(
                viewModel = viewModel,
                context = context
            )
        )
    }
}
