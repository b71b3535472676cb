/*
 * Keeps a table from route names to V3Page entries built from the library configuration, and
 * drives NavHostController navigation along with the view model work each route needs. The init
 * block fills pageMap once from screenConfig and customScreens, and may set the shared homeRoute.
 * navigateByRoute picks the real target, which may be a redirect to account listing, library
 * details or a camera check, and stores a pending label. setCurrentPage looks the route up,
 * applies that label, publishes currentPage, reports the screen identifier to analytics and, on
 * the home route, resets search state. While navHostController is null, navigation itself does
 * nothing, but view model calls still run.
 */
package com.pritetor.capiramobilev3.base.navigation

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.navigation.NavHostController
import com.pritetor.capiramobilev3.MainViewModel
import com.pritetor.capiramobilev3.R
import com.pritetor.capiramobilev3.base.data.CustomText
import com.pritetor.capiramobilev3.base.data.V3Page
import com.pritetor.capiramobilev3.base.data.toLocale

data class NavigationManager(
    val viewModel: MainViewModel,
    var navHostController: NavHostController? = null,
    val onScreenViewAnalytics: (String) -> Unit
) {
    /**
     * Read once at construction; init builds pageMap from this snapshot.
     */
    private val config = viewModel.config
    /**
     * Starts as an empty placeholder and changes only when setCurrentPage finds its route in
     * pageMap.
     */
    val currentPage: MutableState<V3Page> = mutableStateOf(V3Page("", "", 0, ""))
    /**
     * Keys are nullable because a custom screen with a null id is stored under null.
     */
    private val pageMap = HashMap<String?, V3Page>()
    /**
     * Every navigateByRoute call sets this, to empty by default. It is not cleared after use, so
     * it applies to each setCurrentPage until the next navigation request.
     */
    private var pendingLabel = ""

    init {
        // When screenConfig is null this whole block is skipped and only custom screens are
        // mapped. If a config section is null, its entry gets an empty label and identifier. Fixed
        // screens use a string resource and a literal identifier instead.
        config.libraryConfiguration?.screenConfig?.run {
            addScreenToMap("accountListing", null, R.string.account_listing, "Account Listing")
            addScreenToMap(
                "addAccount",
                accountLoginInformation?.screenNameLabels,
                0,
                accountLoginInformation?.screenIdentifier
            )
            addScreenToMap(
                "account",
                myAccount?.screenNameLabels,
                0,
                myAccount?.screenIdentifier
            )
            // Each Override route is where navigateToAccountOption goes when no account is
            // selected. All of them reuse the account listing resource and the "Account Listing"
            // analytics identifier.
            addScreenToMap("checkoutsOverride", null, R.string.account_listing, "Account Listing")
            addScreenToMap(
                "checkouts",
                checkouts?.screenNameLabels,
                0,
                checkouts?.screenIdentifier
            )
            addScreenToMap("holdsOverride", null, R.string.account_listing, "Account Listing")
            addScreenToMap("holds", holds?.screenNameLabels, 0, holds?.screenIdentifier)
            addScreenToMap("finesFeesOverride", null, R.string.account_listing, "Account Listing")
            addScreenToMap(
                "finesFees",
                finesFees?.screenNameLabels,
                0,
                finesFees?.screenIdentifier
            )
            addScreenToMap(
                "readingHistoryOverride",
                null,
                R.string.account_listing,
                "Account Listing"
            )
            addScreenToMap(
                "readingHistory",
                readingHistory?.screenNameLabels,
                0,
                readingHistory?.screenIdentifier
            )
            addScreenToMap("cardWalletOverride", null, R.string.account_listing, "Account Listing")
            addScreenToMap(
                "cardWallet",
                digitalCardInformation?.screenNameLabels,
                0,
                digitalCardInformation?.screenIdentifier
            )
            addScreenToMap("moreCollections", null, R.string.more_collections, "More Collections")
            addScreenToMap(
                "advancedSearch",
                searchCatalog?.screenNameLabels,
                0,
                searchCatalog?.screenIdentifier
            )
            addScreenToMap("catalogDetails", null, R.string.catalog_details, "Catalog Details")
            addScreenToMap("requestItem", null, R.string.request_item, "Request Item")
            addScreenToMap("events", events?.screenNameLabels, 0, events?.screenIdentifier)
            addScreenToMap("eventDetails", null, R.string.event_details, "Event Details")
            addScreenToMap(
                "libraryInformation",
                libraryInformation?.screenNameLabels,
                0,
                libraryInformation?.screenIdentifier
            )
            addScreenToMap(
                "libraryInformationDetails",
                null,
                R.string.library_details,
                "Library Details"
            )
            addScreenToMap("scanISBN", scanISBN?.screenNameLabels, 0, scanISBN?.screenIdentifier)
            addScreenToMap("selfCheckoutOverride", null, R.string.account_listing, "Account Listing")
            addScreenToMap("selfCheckout", selfCheckout?.screenNameLabels, 0, selfCheckout?.screenIdentifier)
            addScreenToMap("alertTopics", alertTopics?.screenNameLabels, 0, alertTopics?.screenIdentifier)
            // Shares the alertTopics labels and identifier, so both routes report the same
            // analytics identifier.
            addScreenToMap("alertTopicsFullscreen", alertTopics?.screenNameLabels, 0, alertTopics?.screenIdentifier)
            addScreenToMap("librarySelection", null, R.string.library_selection, "Library Selection")
            addScreenToMap("mobileCardForm", null, R.string.mobile_card_signup, "Mobile Card Signup")
        }

        // Custom screens are keyed by their id; the one flagged as first screen becomes the home route
        config.libraryConfiguration?.customScreens?.forEach {
            // Custom screens are added after the built-in ones, so an id equal to a built-in route
            // replaces that entry. A null id gives route "", and labelResource keeps its default.
            V3Page(
                it.id.orEmpty(),
                it.screenNameLabels?.toLocale().orEmpty(),
                identifier = it.screenIdentifier.orEmpty(),
                isHomePage = it.isFirstScreen == 1,
            ).run {
                // If several screens are flagged as first, the last one in the list becomes
                // homeRoute.
                if (isHomePage) homeRoute = route
                pageMap[it.id] = this
            }

        }
    }

    private fun addScreenToMap(
        route: String,
        labels: CustomText? = null,
        labelResource: Int = 0,
        identifier: String?,
        isHomePage: Boolean = false
    ) {
        // A later call with the same route replaces the earlier entry.
        pageMap[route] = V3Page(
            route,
            getScreenLabel(labels),
            labelResource,
            identifier.orEmpty(),
            isHomePage
        )
    }

    private fun getScreenLabel(labels: CustomText?): String {
        return labels?.toLocale().orEmpty()
    }

    fun setCurrentPage(route: String) {
        // An unknown route is ignored, so currentPage, analytics and the home reset all stay
        // untouched.
        pageMap[route]?.run {
            if (pendingLabel.isNotEmpty()) {
                // The label is written onto the V3Page object held in pageMap, so it stays on that
                // page for later visits that bring no label of their own.
                label = pendingLabel
            }
            currentPage.value = this
            onScreenViewAnalytics(identifier)
            if (route == homeRoute) {
                homeReset()
                // Show the full screen alert topics picker when no topics were chosen yet
                val shouldDisplayAlertTopics = viewModel.config.libraryConfiguration?.screenConfig?.alertTopicInformation?.topics?.let { topics ->
                    topics.any { topic -> topic.topicRequired == 1 }.let {  isRequirmentForAlertTopics ->
                        viewModel.previouslySelectedTopics.isEmpty() && topics.isNotEmpty() &&
                            (viewModel.showAlertTopicsFullScreen() || isRequirmentForAlertTopics)
                    }
                } ?: false
                // Example: for topics [A required 0, B required 1] with no previously selected
                // topics, this is true even if showAlertTopicsFullScreen() is false. With any
                // previously selected topic it is false. A null or empty topic list always gives
                // false.
                if (shouldDisplayAlertTopics)
                    navigateByRoute("alertTopicsFullscreen")
            }
        }
    }

    private fun navigateTo(destination: String) {
        // Any exception from navigate, such as one for a route not in the graph, is dropped, so
        // the call simply has no effect.
        try {
            navHostController?.navigate(destination)
        } catch (e: Exception) {
        }
    }

    fun navigateByRoute(
        destination: String,
        label: String = ""
    ) {
        // Stored before branching so that setCurrentPage can apply it once the destination becomes
        // current.
        pendingLabel = label

        // Branches match in order: "back" first, then homeRoute, then the fixed names. If
        // homeRoute equals one of those names, the home branch wins and that route's side effects
        // are skipped.
        when (destination) {
            "back" -> {
                // When leaving the account listing with a selection no longer in allAccounts, the
                // selection is cleared and the user goes home instead of up.
                if (attemptingToUseInvalidAccount()) navigateByRoute(homeRoute) else navHostController?.navigateUp()
            }
            homeRoute -> {
                // popUpTo with inclusive removes the old home entry and everything above it, so
                // the stack keeps a single home.
                navHostController?.navigate(homeRoute) {
                    popUpTo(homeRoute) { inclusive = true }
                }
            }

            "scanISBN" -> {
                // Without camera permission nothing is navigated; the view model handles the
                // camera check instead.
                if (viewModel.cameraPermissionGranted()) navigateTo(destination) else viewModel.checkISBNCamera()
            }

            "account" -> navigateToAccountOption("accountListing", destination)
            "selfCheckout" -> navigateToAccountOption("selfCheckoutOverride", destination)
            "checkouts" -> navigateToAccountOption("checkoutsOverride", destination)
            "holds" -> navigateToAccountOption("holdsOverride", destination)
            "readingHistory" -> navigateToAccountOption("readingHistoryOverride", destination)
            "finesFees" -> navigateToAccountOption("finesFeesOverride", destination)
            "cardWallet" -> navigateToAccountOption("cardWalletOverride", destination)
            "events" -> {
                // The event search starts before navigation, and is skipped only when the entry
                // below the current one is eventDetails.
                if (shouldRetrieveEvents()) viewModel.startEventSearch()
                navigateTo(destination)
            }
            "libraryInformation" -> navigateToLibraryInformation(destination)
            "mobileCardForm" -> {
                viewModel.loadMobileCardForm()
                navigateTo(destination)
            }
            else -> navigateTo(destination)
        }
    }

    /**
     * Clears search, event, sorting, branch title and search term state, and hides the loading
     * indicator every time the home route becomes current.
     */
    private fun homeReset() {
        viewModel.searchResultsReset()
        viewModel.eventResultsReset()
        viewModel.librarySortingReset()
        viewModel.setSelectedBranchTitle(null)
        viewModel.clearCurrentSearchTerm()
        viewModel.hideLoadingIndicator()
    }

    private fun attemptingToUseInvalidAccount(): Boolean {
        // Only the entry keyed "accountListing" matches, because Override entries keep their own
        // keys as routes. A null allAccounts never counts as invalid. A null selection counts as
        // invalid whenever allAccounts has no null element.
        if (currentPage.value.route == "accountListing") {
            viewModel.allAccounts.value?.let {
                if (!it.contains(viewModel.selectedAccount.value)) {
                    viewModel.selectedAccount.value = null
                    return true
                }
            }
        }
        return false
    }

    private fun shouldRetrieveEvents(): Boolean {
        // Looks at the entry below the top of the back stack. With no controller or no such entry,
        // the route is null, so this returns true.
        return navHostController?.previousBackStackEntry?.destination?.route != "eventDetails"
    }

    private fun shouldRetrieveAccountSummary(): Boolean {
        val routeList = listOf("checkouts", "holds", "finesFees", "readingHistory", "cardWallet")
        // As with events, a null controller or missing entry gives true, so the summary is
        // fetched.
        return !routeList.contains(navHostController?.previousBackStackEntry?.destination?.route)
    }

    private fun shouldClearAccount(route: String): Boolean {
        val routeList = listOf("checkouts", "holds", "finesFees", "readingHistory","cardWallet", "account", "selfCheckout")
        return !routeList.contains(route)
    }

    private fun navigateToLibraryInformation(destination: String) {
        val branches = config.branches
        // With zero or several branches the branch list is shown. With exactly one, first() cannot
        // fail and the list is skipped.
        if (branches.size == 1) {
            viewModel.setSelectedBranch(branches.first())
            navigateTo("libraryInformationDetails")
        } else {
            navigateTo(destination)
        }
    }

    // Without a selected account the override route (account listing) is shown instead
    private fun navigateToAccountOption(overrideRoute: String, destination: String) {
        // Self checkout needs the camera before any account handling; without permission only the
        // camera check runs and nothing is navigated.
        if (destination == "selfCheckout" && !viewModel.cameraPermissionGranted()) {
            viewModel.checkSelfCheckoutCamera()
            return
        }
        val accounts = viewModel.allAccounts.value
        when {
            // Example: no selection and allAccounts holding one account selects it, so "holds"
            // fetches holds and opens directly. With two accounts the selection stays null and
            // "holdsOverride" opens.
            viewModel.selectedAccount.value == null && accounts?.size == 1 -> viewModel.selectedAccount.value = accounts?.firstOrNull()
            shouldClearAccount(destination) -> viewModel.selectedAccount.value = null
        }

        if (viewModel.selectedAccount.value == null) {
            navigateTo(overrideRoute)
        } else {
            // The account summary is fetched only for "account", and only when the entry below the
            // top is not one of the account subpages.
            if (shouldRetrieveAccountSummary() && destination == "account") viewModel.retrieveV3AccountSummary()
            when (destination) {
                "holds" ->  viewModel.getV3MyHolds()
               "readingHistory" -> viewModel.getV3ReadingHistory()
                "checkouts" -> viewModel.getV3MyCheckouts()
                "finesFees" -> viewModel.getV3FinesFees()
            }
            navigateTo(destination)
        }
    }
}
