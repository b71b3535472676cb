package com.pritetor.capiramobilev3.base.navigation

import com.pritetor.capiramobilev3.MainViewModel

/**
 * Callback with no arguments, wired as the custom screen's getHomeCarouselItems.
 */
class CustomScreenGetHomeCarouselItemsAction(val viewModel: MainViewModel) : () -> Unit {
    /**
     * Each call goes to the view model. Repeated calls are not merged here.
     */
    override fun invoke() {
        viewModel.customScreenGetHomeCarouselItems()
    }
}
