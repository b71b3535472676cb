/*
 * Function object that hands a chosen hold result to the view model, so screens can take it as a
 * plain callback.
 */
package com.pritetor.capiramobilev3.base.navigation

import com.pritetor.capiramobilev3.MainViewModel
import com.pritetor.capiramobilev3.account.data.V3MyHoldsResult

class HoldsItemAction(
    private val viewModel: MainViewModel,
) : (V3MyHoldsResult) -> Unit {
    override fun invoke(result: V3MyHoldsResult) {
        viewModel.myHoldsItemSelected(result)
    }
}
