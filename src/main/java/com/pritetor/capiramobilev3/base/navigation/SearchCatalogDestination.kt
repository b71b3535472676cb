/*
 * Connects the catalog search screen to the config's search options, the view model's results,
 * search term and actions, and the bottom drawer state given to the constructor. Placing a hold
 * stores the item id as selected and then navigates to "requestItem", the same two steps as on the
 * item details screen.
 */
package com.pritetor.capiramobilev3.base.navigation

import androidx.compose.material.BottomDrawerState
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.pritetor.capiramobilev3.MainViewModel
import com.pritetor.capiramobilev3.base.data.V3Config
import com.pritetor.capiramobilev3.catalog.view.SearchCatalogScreen
import com.pritetor.capiramobilev3.ui.theme.V3Theme

class SearchCatalogDestination(
	private val config: V3Config,
	private val viewModel: MainViewModel,
	private val drawerState: BottomDrawerState
) {
	@Composable
	operator fun invoke(backStackEntry: NavBackStackEntry) {
		// options is null when the config has no search parameters, and the screen gets that null
		// as is.
		SearchCatalogScreen(
			options = config.searchParameters?.options,
			catalogSearchResultsState = viewModel.catalogSearchResults,
			shouldReload = ShouldReloadSearchResultsAction(viewModel),
			searchBarBackgroundColor = V3Theme.TopNavBar.backgroundColor,
			searchTerm = viewModel.currentSearchTerm,
			startCatalogSearch = StartCatalogSearchAction(viewModel),
			searchCatalogCardClicked = viewModel::searchCatalogCardClicked,
			getAdditionalV3SearchResults = viewModel::getAdditionalV3SearchResults,
			placeHold = { itemId ->
				viewModel.updateSelectedCatalogItemId(itemId)
				viewModel.navigateByRoute("requestItem")
			},
			drawerState = drawerState,
		)
	}
}
