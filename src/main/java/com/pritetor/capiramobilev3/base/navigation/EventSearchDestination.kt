/*
 * Builds the event search screen for a navigation entry. It wires the screen to the view model's
 * event parameters, results and search methods, and to the bottom drawer state given at
 * construction.
 */
package com.pritetor.capiramobilev3.base.navigation

import androidx.compose.material.BottomDrawerState
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.pritetor.capiramobilev3.MainViewModel
import com.pritetor.capiramobilev3.events.view.EventSearchScreen
import com.pritetor.capiramobilev3.ui.theme.V3Theme

/**
 * Keeps the view model and drawer state it was built with, so every invocation uses those same
 * instances.
 */
class EventSearchDestination(
	private val viewModel: MainViewModel,
	private val drawerState: BottomDrawerState
) {
	@Composable
	operator fun invoke(backStackEntry: NavBackStackEntry) {
		// The options are null when the config has no event parameters. shouldReloadEventResults
		// is called again on each recomposition.
		EventSearchScreen(
			options = viewModel.config.eventParameters?.options,
			drawerState = drawerState,
			searchResults = viewModel.eventSearchResults,
			shouldReload = viewModel.shouldReloadEventResults(),
			backgroundColor = V3Theme.TopNavBar.backgroundColor,
			currentSearchTerm = viewModel.currentSearchTerm,
			startSearch = viewModel::startEventSearch,
			eventSelected = viewModel::setSelectedEvent,
			searchForMoreResults = viewModel::getAdditionalV3EventResults
		)
	}
}
