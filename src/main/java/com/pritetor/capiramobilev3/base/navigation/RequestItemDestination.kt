/*
 * Drives the item request flow by resetting the request state on entry and passing
 * RequestItemScreenFlow the view model's state and the config's pickup locations and banner. Its
 * callbacks refresh the patron list, open "addAccount" or place the hold through the view model.
 */
package com.pritetor.capiramobilev3.base.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import com.pritetor.capiramobilev3.MainViewModel
import com.pritetor.capiramobilev3.base.data.V3Config
import com.pritetor.capiramobilev3.catalog.view.RequestItemScreenFlow

class RequestItemDestination(
	private val viewModel: MainViewModel,
	private val config: V3Config
) {
	@Composable
	operator fun invoke(backStackEntry: NavBackStackEntry) {
		// Remembered, so the request state is reset on entry only and not by a later redraw.
		remember { viewModel.resetItemRequestScreenState() }
		// The banner is null when the config has no library configuration.
		RequestItemScreenFlow(
			screenState = viewModel.itemRequestState,
			pickupLocations = config.pickupLocations,
			venueBannerImageBase64 = config.libraryConfiguration?.bannerImageBase64,
			loginToAccount = { viewModel.refreshPatronList() },
			addNewAccount = { viewModel.navigateByRoute("addAccount") },
			placeHold = { viewModel.placeItemHold() },
		)
	}
}
