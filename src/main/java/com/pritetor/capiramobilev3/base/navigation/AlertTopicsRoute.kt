/*
 * Renders the alert topic selection screen as a navigation destination. It shows the view model's
 * topic preferences and sends each topic click to the view model's update. Unlike the full-screen
 * route, it has no save action.
 */
package com.pritetor.capiramobilev3.base.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.pritetor.capiramobilev3.MainViewModel
import com.pritetor.capiramobilev3.alerts.view.AlertTopicsSelectionScreen

internal class AlertTopicsRoute(
    private val viewModel: MainViewModel
) : @Composable (NavBackStackEntry) -> Unit {

    @Composable
    override fun invoke(backStackEntry: NavBackStackEntry) {
        AlertTopicsSelectionScreen(
            alertTopics = viewModel.alertTopicPreferences,
            alertTopicClicked = AlertTopicUpdater(viewModel)
        )
    }
}
