/*
 * Composable that shows one configured custom screen. It reads the home flags from the library
 * configuration and turns each Int into a Boolean, where only 1 counts as true. It passes those
 * flags, together with state from the activity's view model, to the CustomScreen view. Carousel
 * loading, card clicks, navigation and search start come from the caller, while button clicks go
 * straight to the view model.
 */
package com.pritetor.capiramobilev3.base.navigation

import androidx.activity.ComponentActivity
import androidx.activity.compose.LocalActivity
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import com.pritetor.capiramobilev3.MainViewModel
import com.pritetor.capiramobilev3.base.data.CustomScreen
import com.pritetor.capiramobilev3.base.data.V3Config
import com.pritetor.capiramobilev3.base.data.getBoolean
import com.pritetor.capiramobilev3.catalog.data.V3CatalogSearchResult
import com.pritetor.capiramobilev3.custom.view.CustomScreen

/**
 * One configured custom screen. The carousel results, brightness, search term and button handling
 * come from the activity's view model.
 */
@Composable
fun CustomScreenPage(
    screen: CustomScreen,
    config: V3Config,
    getHomeCarouselItems: () -> Unit,
    carouselCardClicked: (V3CatalogSearchResult) -> Unit,
    navigate: (String) -> Unit,
    startSearch: () -> Unit,
) {
    // The activity's view model: inside the NavHost the default owner would be the back stack entry
    val viewModel: MainViewModel = viewModel(LocalActivity.current as ComponentActivity)
    // If the library configuration, screen config or home section is missing, home is null and
    // every home flag below is false.
    val home = config.libraryConfiguration?.screenConfig?.home
    // The screen's own isFirstScreen flag follows the same rule, so only 1 makes it the first
    // screen.
    CustomScreen(
        screen,
        firstScreen = screen.isFirstScreen.getBoolean(),
        displayCarousel = home?.displayCarousel.getBoolean(),
        displayMoreCarousels = home?.displayMoreCarousels.getBoolean(),
        displaySearchBar = home?.displaySearchBar.getBoolean(),
        homeCarouselResults = viewModel.homeCarouselResults,
        originalScreenBrightness = viewModel.originalScreenBrightness,
        searchTerm = viewModel.currentSearchTerm,
        getHomeCarouselItems = getHomeCarouselItems,
        carouselCardClicked = carouselCardClicked,
        handleCustomButtonClick = viewModel::handleCustomButtonClick,
        navigate = navigate,
        startSearch = startSearch,
    )
}
