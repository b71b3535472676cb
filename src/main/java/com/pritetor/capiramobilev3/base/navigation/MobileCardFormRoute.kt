/*
 * Renders the mobile card form screen as a navigation destination, showing the form held by the
 * view model. No callbacks are passed, so the screen receives only the form data.
 */
package com.pritetor.capiramobilev3.base.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.pritetor.capiramobilev3.MainViewModel
import com.pritetor.capiramobilev3.custom.view.MobileCardFormScreen

internal class MobileCardFormRoute(
    private val viewModel: MainViewModel
) : @Composable (NavBackStackEntry) -> Unit {

    @Composable
    override fun invoke(backStackEntry: NavBackStackEntry) {
        MobileCardFormScreen(
            mobileCardForm = viewModel.mobileCardForm,
        )
    }
}
