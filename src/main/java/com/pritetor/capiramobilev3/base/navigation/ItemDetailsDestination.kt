/*
 * Binds the catalog item details screen to the view model's selected item, details, similar items
 * and reviews. Requesting an item first stores its id as the selected catalog item, then navigates
 * to "requestItem".
 */
package com.pritetor.capiramobilev3.base.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.pritetor.capiramobilev3.MainViewModel
import com.pritetor.capiramobilev3.catalog.view.ItemDetailsScreen

class ItemDetailsDestination(
	private val viewModel: MainViewModel
) {
	@Composable
	operator fun invoke(backStackEntry: NavBackStackEntry) {
		ItemDetailsScreen(
			selectedItem = viewModel.selectedCatalogItem,
			itemDetails = viewModel.catalogItemDetails,
			similarItems = viewModel.catalogItemSimilar,
			itemReviews = viewModel.catalogItemReviews,
			requestItem = { itemId ->
				viewModel.updateSelectedCatalogItemId(itemId)
				viewModel.navigateByRoute("requestItem")
			},
		)
	}
}
