/*
 * Navigation destination that asks the view model for all carousel items and renders them, sending
 * card clicks back to the same view model.
 */
package com.pritetor.capiramobilev3.base.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.pritetor.capiramobilev3.MainViewModel
import com.pritetor.capiramobilev3.custom.view.CarouselsScreen

class CarouselsDestination(private val viewModel: MainViewModel) : @Composable (NavBackStackEntry) ->  Unit {

    @Composable
    override fun invoke(backStackEntry: NavBackStackEntry) {
        // Called directly in the composable body, so the request runs again on each recomposition
        // of this destination.
        viewModel.getAllCarouselItems()
        CarouselsScreen(carouselResults = viewModel.allCarouselResults, carouselCardClicked = CarouselCardClickAction(viewModel))
    }
}
