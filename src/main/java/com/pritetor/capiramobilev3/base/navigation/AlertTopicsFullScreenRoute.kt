/*
 * Renders the full-screen alert topic picker as a navigation destination. It shows the view
 * model's topic preferences, sends each toggle to the view model's topic update, and ties the save
 * button to the initial preference save.
 */
package com.pritetor.capiramobilev3.base.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.pritetor.capiramobilev3.MainViewModel
import com.pritetor.capiramobilev3.alerts.view.AlertTopicsSelectionFullScreen

internal class AlertTopicsFullScreenRoute(
    private val viewModel: MainViewModel
) : @Composable (NavBackStackEntry) -> Unit {

    @Composable
    override fun invoke(backStackEntry: NavBackStackEntry) {
        AlertTopicsSelectionFullScreen(
            alertTopics = viewModel.alertTopicPreferences,
            onAlertTopicChange = AlertTopicFullScreenUpdater(viewModel),
            onSaveButtonClick = InitialAlertTopicSaver(viewModel),
        )
    }
}
