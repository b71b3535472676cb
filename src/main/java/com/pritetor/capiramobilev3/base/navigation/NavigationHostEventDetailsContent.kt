/*
 * Builds the navigation host's body for the event details destination, which shows the view
 * model's selected event.
 */
package com.pritetor.capiramobilev3.base.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.pritetor.capiramobilev3.MainViewModel
import com.pritetor.capiramobilev3.events.view.EventDetailsScreen

/**
 * The back stack entry is ignored, so the event shown is whatever selectedEvent holds when this
 * composes.
 */
internal fun navigationHostEventDetailsContent(
    viewModel: MainViewModel
): @Composable (NavBackStackEntry) -> Unit = {

    EventDetailsScreen(viewModel.selectedEvent)

}
