/*
 * Navigation destination that renders one configured custom screen. It reads the home display
 * flags from the config and passes view-model state into the screen. Five action wrappers, each
 * around the same view model, are built anew on each composition and handed in as callbacks.
 */
package com.pritetor.capiramobilev3.base.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.pritetor.capiramobilev3.MainViewModel
import com.pritetor.capiramobilev3.base.data.CustomScreen
import com.pritetor.capiramobilev3.base.data.V3Config
import com.pritetor.capiramobilev3.base.data.getBoolean

class CustomScreenDestination(val customScreen: CustomScreen,
                             val config: V3Config, val viewModel: MainViewModel) : @Composable (NavBackStackEntry) ->  Unit {

    @Composable
    override fun invoke(backStackEntry: NavBackStackEntry) {
        // The fully qualified name is needed because the imported data class CustomScreen has the
        // same simple name as this composable. getBoolean is called on the nullable chain result,
        // so a missing libraryConfiguration, screenConfig or home still reaches it instead of
        // throwing.
        com.pritetor.capiramobilev3.custom.view.CustomScreen(customScreen, firstScreen = customScreen.isFirstScreen.getBoolean(),
            displayCarousel = config.libraryConfiguration?.screenConfig?.home?.displayCarousel.getBoolean(),
            displayMoreCarousels = config.libraryConfiguration?.screenConfig?.home?.displayMoreCarousels.getBoolean(),
            displaySearchBar = config.libraryConfiguration?.screenConfig?.home?.displaySearchBar.getBoolean(),
            homeCarouselResults = viewModel.homeCarouselResults,
            originalScreenBrightness = viewModel.originalScreenBrightness,
            searchTerm = viewModel.currentSearchTerm,
            getHomeCarouselItems = CustomScreenGetHomeCarouselItemsAction(viewModel),
            carouselCardClicked = CustomScreenCarouselCardClickAction(viewModel),
            handleCustomButtonClick = CustomScreenButtonClickAction(viewModel),
            navigate = CustomScreenNavigateAction(viewModel),
            startSearch = CustomScreenStartSearchAction(viewModel)
        )
    }
}
