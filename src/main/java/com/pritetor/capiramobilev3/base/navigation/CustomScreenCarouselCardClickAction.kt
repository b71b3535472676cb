/*
 * Callback object that passes a carousel card click and its untyped result to the view model.
 */
package com.pritetor.capiramobilev3.base.navigation

import com.pritetor.capiramobilev3.MainViewModel

class CustomScreenCarouselCardClickAction( val viewModel: MainViewModel) : (Any?) -> Unit {
    override fun invoke(searchResult: Any?) {
        viewModel.customScreenCarouselCardClicked(searchResult)
    }
}
