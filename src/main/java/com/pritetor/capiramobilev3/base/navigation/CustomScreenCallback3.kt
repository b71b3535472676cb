package com.pritetor.capiramobilev3.base.navigation

import com.pritetor.capiramobilev3.MainViewModel

/**
 * Passes all three untyped arguments through in their given order, unchecked.
 */
class CustomScreenCallback3( val viewModel: MainViewModel) : (Any?,Any?,Any?) -> Unit {
    override fun invoke(p1: Any?,p2: Any?,p3: Any?) {
        viewModel.customScreenCallback3(p1,p2,p3)
    }
}
