/*
 * No-argument callback that tells the view model the manage-holds action was chosen.
 */
package com.pritetor.capiramobilev3.base.navigation

import com.pritetor.capiramobilev3.MainViewModel

class HoldsManageAction(
    private val viewModel: MainViewModel,
): () -> Unit {
    override fun invoke() {
        viewModel.myHoldsManageSelected()
    }
}
