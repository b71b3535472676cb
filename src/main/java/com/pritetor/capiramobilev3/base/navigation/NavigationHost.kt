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

/**
 * Builds the app's navigation graph: the configured custom screens plus a fixed set of routes.
 * drawerState is handed to the screens that use it and to the back handler.
 */
@ExperimentalMaterialApi
@Composable
fun NavigationHost(
    navHostController: NavHostController,
    viewModel: MainViewModel,
    drawerState: BottomDrawerState,
    config: V3Config,
    sharedPreferenceFunctions: SharedPreferenceFunctions
) {
    // Shared builder for the account list. onSelectAccountDestination is passed through to
    // selectAccount and defaults to an empty string.
    @Composable
    fun AccountListing(
        viewModel: MainViewModel,
        config: V3Config,
        onSelectAccountDestination: String = ""
    ) {
        AccountListingScreen(
            viewModel.allAccounts,
            config.pickupLocations,
            config.libraryConfiguration?.bannerImageBase64,
            onRefreshClick = { viewModel.refreshPatronList() },
            onAddAccountClicked = { viewModel.navigateByRoute("addAccount") },
            onSelectAccount = { account ->
                viewModel.selectAccount(account, onSelectAccountDestination)
            },
            onDeleteAccountClicked = viewModel::removeAccountDialog
        )
    }

    // homeRoute must name a route registered in this graph, such as a custom screen id, or the
    // graph cannot be built.
    NavHost(navController = navHostController, startDestination = homeRoute) {
        // One route per custom screen defined in the library configuration
        config.libraryConfiguration?.customScreens?.forEach { screen ->
            composable(screen.id ?: "") {
                // Carousel lookups, card clicks and route changes are all handled by the shared
                // view model. The screen itself holds no navigation state.
                CustomScreenPage(
                    screen,
                    config,
                    viewModel::getHomeCarouselItems,
                    viewModel::carouselCardClicked,
                    viewModel::navigateByRoute,
                    {
                        // The catalog search is started before navigating, so the advancedSearch
                        // screen opens with the search already begun.
                        viewModel.startCatalogSearch()
                        viewModel.navigateByRoute("advancedSearch")
                    }
                )
            }
        }

        composable("accountListing") {
            // No destination is given here, so selectAccount receives the empty default.
            AccountListing(viewModel, config)
        }

        composable("addAccount") {
            NavigationHostAddAccount(config, viewModel)
        }

        composable("account") {
            NavigationHostAccount(config, viewModel)
        }
        // Each "Override" route sits beside a plain one. The override builder also takes the
        // library config, while the plain checkouts builder gets only the view model.
        composable("checkoutsOverride") {
            NavigationHostCheckoutsOverridePage(viewModel, config)
        }
        composable("checkouts") {
            NavigationHostCheckouts(viewModel)
        }

        composable("holdsOverride") {
            NavigationHostHoldsOverride(viewModel, config)
        }
        composable("holds") {
            NavigationHostHolds(viewModel)
        }

        composable("finesFeesOverride") {
            NavigationHostFinesFeesOverride(viewModel, config)
        }
        composable("finesFees") {
            NavigationHostFinesFees(viewModel)
        }

        composable("readingHistoryOverride") {
            NavigationHostReadingHistoryOverride(viewModel, config)
        }
        composable("readingHistory") {
            NavigationHostReadingHistory(viewModel)
        }

        composable("cardWalletOverride") {
            NavigationHostCardWalletOverride(viewModel, config)
        }
        composable("cardWallet") {
            NavigationHostCardWallet(config, viewModel)
        }

        composable("moreCollections") {
            NavigationHostMoreCollections(viewModel)
        }

        composable("advancedSearch") {
            NavigationHostAdvancedSearch(config, viewModel, drawerState)
        }

        composable("catalogDetails") {
            NavigationHostCatalogDetails(viewModel)
        }

        composable("requestItem") {
            NavigationHostRequestItem(viewModel, config)
        }

        composable("events") {
            NavigationHostEvents(viewModel, drawerState)
        }

        composable("eventDetails") {
            NavigationHostEventDetails(viewModel)
        }

        composable("libraryInformation") {
            NavigationHostLibraryInformation(config, viewModel)
        }

        composable("libraryInformationDetails") {
            NavigationHostLibraryInformationDetails(viewModel)
        }

        composable("scanISBN") {
            NavigationHostScanISBN(viewModel)
        }

        composable("selfCheckoutOverride") {
            NavigationHostSelfCheckoutOverride(viewModel, config)
        }
        composable("selfCheckout") {
            NavigationHostSelfCheckout(viewModel, config)
        }

        composable("alertTopics") {
            NavigationHostAlertTopics(viewModel)
        }

        composable("alertTopicsFullscreen") {
            NavigationHostAlertTopicsFullscreen(viewModel)
        }
        composable("librarySelection") {
            NavigationHostLibrarySelection(config, sharedPreferenceFunctions, viewModel)
        }

        composable("mobileCardForm") {
            NavigationHostMobileCardScreen(viewModel)
        }
    }

    // Composed after NavHost, so its back callback is registered later and is consulted before the
    // NavHost's own back handling. It gets the drawer state to handle an open drawer on back.
    NavigationBackHandler(
        navHostController,
        drawerState,
        viewModel::hideLoadingIndicator,
        viewModel::drawerClosed,
        viewModel::backPressed
    )
}
