/*
 * Composes the my-account screen from two sources: screen settings from the library configuration
 * and patron data held by the view model. Custom buttons, route navigation and summary reloads are
 * passed down as view model method references, so the screen calls back into the view model
 * instead of changing state itself.
 */
package com.pritetor.capiramobilev3.base.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.pritetor.capiramobilev3.MainViewModel
import com.pritetor.capiramobilev3.account.view.MyAccountScreen
import com.pritetor.capiramobilev3.base.data.V3Config
import com.pritetor.capiramobilev3.base.data.getBoolean

class MyAccountDestination constructor(
    private val config: V3Config,
    private val viewModel: MainViewModel,
) {
    @Composable
    operator fun invoke(
        @Suppress("UNUSED_PARAMETER") // Needed to do the link in NavHost
        backStackEntry: NavBackStackEntry,
    ) {
        val v3Config = config.libraryConfiguration?.screenConfig?.myAccount
        val v3AccountSummary = viewModel.v3AccountSummary
        val v3DigitalCardInformation = config.libraryConfiguration?.screenConfig?.digitalCardInformation
        // getBoolean is called without a safe call, so it takes the null the chain gives when any
        // configuration level is missing.
        val displayPatronName = config.libraryConfiguration?.screenConfig?.myAccount?.displayPatronName.getBoolean()
        // Name, barcode and expiration date each read selectedAccount.value on their own and are
        // null when no account is selected.
        MyAccountScreen(
            config = v3Config,
            v3AccountSummary = v3AccountSummary,
            v3DigitalCardInformation = v3DigitalCardInformation,
            showPatronName = displayPatronName,
            patronName = viewModel.selectedAccount.value?.name,
            patronBarcode = viewModel.selectedAccount.value?.barcode,
            patronExpirationDate = viewModel.selectedAccount.value?.expirationDate,
            originalScreenBrightness = viewModel.originalScreenBrightness,
            customButtonAction = viewModel::handleCustomButtonClick,
            navigateTo = viewModel :: navigateByRoute,
            retrieveV3AccountSummary = viewModel::retrieveV3AccountSummary,
        )
    }
}
