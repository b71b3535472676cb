/*
 * Renders the self-checkout screen from the view model's checkout results and the library's
 * self-checkout settings. It wires ISBN checkout and error logging through the navigation-host
 * helpers, which both take the view model.
 */
package com.pritetor.capiramobilev3.base.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.pritetor.capiramobilev3.MainViewModel
import com.pritetor.capiramobilev3.base.data.V3Config
import com.pritetor.capiramobilev3.base.data.toLocale
import com.pritetor.capiramobilev3.checkout.view.SelfCheckoutScreen

internal class SelfCheckoutRoute(
    private val viewModel: MainViewModel,
    private val config: V3Config,
) : @Composable (NavBackStackEntry) -> Unit {

    @Composable
    override fun invoke(backStackEntry: NavBackStackEntry) {
        // Each setting falls back when any step of the config chain is null. Missing scan formats
        // give an empty list, and a missing notice gives an empty string; otherwise the notice
        // goes through toLocale.
        SelfCheckoutScreen(
            checkoutListState = viewModel.selfCheckoutResults,
            formats = config.libraryConfiguration?.screenConfig?.selfCheckout?.barcodeScanFormats
                ?: listOf(),
            checkout = navigationHostSelfCheckoutByIsbn(viewModel),
            noticeText = config.libraryConfiguration?.screenConfig?.selfCheckout?.noticeText?.toLocale()
                ?: "",
            sendErrorLog = navigationHostSelfCheckoutErrorLog(viewModel),
        )
    }
}
