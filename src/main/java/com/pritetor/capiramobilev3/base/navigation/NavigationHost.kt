/*
 * Builds the app's navigation graph: a NavHost starting at homeRoute maps route strings to
 * destination composables. Most routes call a builder with the view model, config or drawer state
 * and invoke the returned function at once with the back stack entry. Custom screens from the
 * library configuration are registered first, one route per screen id. Callbacks here pass route
 * strings such as "addAccount" and "advancedSearch" that are registered in this same graph. After
 * the graph, NavigationBackHandler gets the same controller and drawer state plus view-model
 * callbacks for the loading indicator, drawer closing and back presses.
 */
package com.pritetor.capiramobilev3.base.navigation

import androidx.compose.material.BottomDrawerState
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import com.pritetor.capiramobilev3.MainViewModel
import com.pritetor.capiramobilev3.account.view.AccountListingScreen
import com.pritetor.capiramobilev3.base.data.SharedPreferenceFunctions
import com.pritetor.capiramobilev3.base.data.V3Config

@ExperimentalMaterialApi
@Composable
fun NavigationHost(
    navHostController: NavHostController,
    viewModel: MainViewModel,
    drawerState: BottomDrawerState,
    config: V3Config,
    sharedPreferenceFunctions: SharedPreferenceFunctions
) {
    NavHost(navController = navHostController, startDestination = homeRoute) {
        // One route per custom screen defined in the library configuration
        config.libraryConfiguration?.customScreens?.forEach { screen ->
            composable(screen.id ?: "") {
                CustomScreenPage(
                    screen,
                    config,
                    viewModel::getHomeCarouselItems,
                    viewModel::carouselCardClicked,
                    viewModel::navigateByRoute,
                    {
                        // Order as written: the catalog search is started first, then navigation
                        // goes to the advancedSearch route registered further down.
                        viewModel.startCatalogSearch()
                        viewModel.navigateByRoute("advancedSearch")
                    }
                )
            }
        }

        composable("accountListing") {
            // No onSelectAccountDestination is given here, so the default empty string makes
            // selection go through NavigationHostSelectAccount.
            NavigationHostAccountListing(viewModel, config)
        }

        composable("addAccount") {
            // The builder returns a function of the back stack entry, which is called immediately
            // with the entry this composable block receives.
            AddAccountDestination(config, viewModel)(it)
        }

        composable("account") {
            MyAccountDestination(config, viewModel)(it)
        }
        // Each Override route sits beside its plain counterpart; all Override builders receive
        // config, while the plain checkouts, holds, finesFees and readingHistory builders receive
        // only the view model.
        composable("checkoutsOverride") {
            CheckoutsDestination(viewModel, config)(it)
        }
        composable("checkouts") {
            MyCheckoutsDestination(viewModel)(it)
        }

        composable("holdsOverride") {
            HoldsDestination(viewModel, config)(it)
        }
        composable("holds") {
            MyHoldsDestination(viewModel)(it)
        }

        composable("finesFeesOverride") {
            FinesFeesAccountDestination(viewModel, config)(it)
        }
        composable("finesFees") {
            FinesFeesDestination(viewModel)(it)
        }

        composable("readingHistoryOverride") {
            ReadingHistoryAccountDestination(viewModel, config)(it)
        }
        composable("readingHistory") {
            ReadingHistoryDestination(viewModel)(it)
        }

        composable("cardWalletOverride") {
            CardWalletAccountDestination(viewModel, config)(it)
        }
        composable("cardWallet") {
            CardWalletDestination(config, viewModel)(it)
        }

        composable("moreCollections") {
            CarouselsDestination(viewModel)(it)
        }

        composable("advancedSearch") {
            // Only the search and events destinations are given the bottom drawer state.
            SearchCatalogDestination(config, viewModel, drawerState)(it)
        }

        composable("catalogDetails") {
            ItemDetailsDestination(viewModel)(it)
        }

        composable("requestItem") {
            RequestItemDestination(viewModel, config)(it)
        }

        composable("events") {
            EventSearchDestination(viewModel, drawerState)(it)
        }

        composable("eventDetails") {
            navigationHostEventDetailsContent(viewModel)(it)
        }

        composable("libraryInformation") {
            navigationHostLibraryInfoContent(config, viewModel)(it)
        }

        composable("libraryInformationDetails") {
            navigationHostBranchDetailsContent(viewModel)(it)
        }

        composable("scanISBN") {
            navigationHostScanIsbnContent(viewModel)(it)
        }

        composable("selfCheckoutOverride") {
            navigationHostSelfCheckoutContent(viewModel, config)(it)
        }
        composable("selfCheckout") {
            SelfCheckoutRoute(viewModel, config)(it)
        }

        composable("alertTopics") {
            AlertTopicsRoute(viewModel)(it)
        }

        composable("alertTopicsFullscreen") {
            AlertTopicsFullScreenRoute(viewModel)(it)
        }
        composable("librarySelection") {
            // This is the only destination given the shared preference functions.
            LibrarySelectionRoute(config, sharedPreferenceFunctions, viewModel)(it)
        }

        composable("mobileCardForm") {
            MobileCardFormRoute(viewModel)(it)
        }
    }

    // Composed after the NavHost rather than inside a route, so the handler is set up once for the
    // whole host whatever destination is showing.
    NavigationBackHandler(
        navHostController,
        drawerState,
        viewModel::hideLoadingIndicator,
        viewModel::drawerClosed,
        viewModel::backPressed
    )
}

// Shared builder for the account list. onSelectAccountDestination is passed through to
// selectAccount; with none, the account itself opens.
@Composable
fun NavigationHostAccountListing(
    viewModel: MainViewModel,
    config: V3Config,
    onSelectAccountDestination: String = ""
) {
    // Example: with onSelectAccountDestination "holds", tapping an account calls
    // viewModel.selectAccount(account, "holds"); the banner image is null when there is no library
    // configuration.
    AccountListingScreen(
        viewModel.allAccounts,
        config.pickupLocations,
        config.libraryConfiguration?.bannerImageBase64,
        onRefreshClick = { viewModel.refreshPatronList() },
        onAddAccountClicked = { viewModel.navigateByRoute("addAccount") },
        onSelectAccount = if (onSelectAccountDestination.isEmpty()) NavigationHostSelectAccount(viewModel) else { account ->
            viewModel.selectAccount(account, onSelectAccountDestination)
        },
        onDeleteAccountClicked = viewModel::removeAccountDialog
    )
}
