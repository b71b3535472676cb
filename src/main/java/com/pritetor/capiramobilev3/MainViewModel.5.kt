package com.pritetor.capiramobilev3

import androidx.compose.runtime.mutableStateOf
import androidx.core.os.bundleOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.pritetor.capiramobilev3.account.data.V3AccountPOSTRequest
import com.pritetor.capiramobilev3.account.data.V3AccountPOSTRequestParameters
import com.pritetor.capiramobilev3.account.data.V3PatronAccount
import com.pritetor.capiramobilev3.account.data.V3ReadingHistoryResult
import com.pritetor.capiramobilev3.base.data.Branch
import com.pritetor.capiramobilev3.base.data.DialogState
import com.pritetor.capiramobilev3.base.data.V3Config
import com.pritetor.capiramobilev3.base.data.V3LogButtonClickParameters
import com.pritetor.capiramobilev3.base.data.V3Page
import com.pritetor.capiramobilev3.base.data.getBoolean
import com.pritetor.capiramobilev3.base.network.NetworkRequest
import com.pritetor.capiramobilev3.base.network.V3NetworkCaller
import com.pritetor.capiramobilev3.catalog.data.V3CatalogSearchResult

class MainViewModel : ViewModel() {

    lateinit var config: V3Config
    lateinit var appcode : String
    lateinit var libcode : String

    lateinit var networkCaller: V3NetworkCaller

    // Account Stuff
    private var reloadFinesFeesResultList = false
    private var reloadReadingHistoryResultList = false

    private var reloadMyHoldsResultList = false

    var currentSearchTerm = mutableStateOf("")
    val branchSortTerm = mutableStateOf("")
    val filterCounter = mutableStateOf(0)

    fun eventResultsReset() {
        // Resets the filter count and clears event parameters and results together so the counter
        // never disagrees with an empty filter set.
        filterCounter.value = 0
        _eventParams.postValue(null)
        _eventSearchResults.postValue(null)
    }
    fun librarySortingReset() {
        filterCounter.value = 0
        branchSortTerm.value = ""
    }
    private fun itemDetailsReset() {
        // Use the variables below from anywhere to prevent possible data from showing up in a new screen
        _catalogItemDetails.postValue(null)
        _catalogItemSimilar.postValue(null)
        _catalogItemRecommendations.postValue(null)

        // In case this is called in between the end of one search and the start of another
        hideLoadingIndicator()
    }
    // Method to update a specific filter parameter
    private fun setSearchParams(key: String, value: List<String>) {
        // A fresh copy is posted so observers see a new instance; writing into the current map
        // would leave LiveData holding the same reference and comparisons would see no change.
        val newMap = HashMap(_searchParams.value ?: hashMapOf<String, List<String>>())
        newMap[key] = value
        _searchParams.postValue(newMap)
    }
    private fun setEventParams(key: String, value: List<String>) {
        val newMap = HashMap(_eventParams.value ?: hashMapOf<String, List<String>>())
        newMap[key] = value
        _eventParams.postValue(newMap)
    }
    fun addSearchFilterParam(optionParam: String, term: String) {
        // Absent keys and a null map both count as an empty list, so the first term for a key
        // creates the entry.
        val currentList = _searchParams.value?.get(optionParam) ?: emptyList()
        // Adding an existing term is a no-op and posts nothing, which keeps each filter list free
        // of duplicates.
        if (!currentList.contains(term)) {
            val newList = mutableListOf<String>().apply {
                addAll(currentList)
                add(term)
            }
            setSearchParams(optionParam, newList)
        }
    }
    fun addEventFilterParam(optionParam: String, term: String) {
        val currentList = _eventParams.value?.get(optionParam) ?: emptyList()
        if (!currentList.contains(term)) {
            val newList = mutableListOf<String>().apply {
                addAll(currentList)
                add(term)
            }
            setEventParams(optionParam, newList)
        }
    }
    fun removeSearchFilterParam(optionParam: String, term: String) {
        val currentList = _searchParams.value?.get(optionParam) ?: emptyList()
        // Only posts when the term is present; remove drops the first match, which is the only
        // match given the add rule.
        if (currentList.contains(term)) {
            val newList = mutableListOf<String>().apply {
                addAll(currentList)
                remove(term)
            }
            setSearchParams(optionParam, newList)
        }
    }
    fun removeEventFilterParam(optionParam: String, term: String) {
        val currentList = _eventParams.value?.get(optionParam) ?: emptyList()
        if (currentList.contains(term)) {
            val newList = mutableListOf<String>().apply {
                addAll(currentList)
                remove(term)
            }
            setEventParams(optionParam, newList)
        }
    }
    /**
     * Replaces every selected option for this key with the single term.
     */
    fun swapSearchFilterParamOption(optionParam: String, term: String) {
        setSearchParams(optionParam, listOf(term))
    }
    fun swapEventFilterParamOption(optionParam: String, term: String) {
        // Replaces every selected option for this key with the single term.
        setEventParams(optionParam, mutableListOf<String>().apply { add(term) })
    }
    fun setSelectedBranch(branch: Branch) {
        _selectedBranch.postValue(branch)
    }
    //function to handle selected library branch
    fun onClickLibraryBranch(branch: Branch) {
        val logLibraryBranch = bundleOf(
            "action" to "Library Branch Details",
            "branch_name" to branch.name
        )
        reportFirebaseAnalyticEvent("user_interaction", logLibraryBranch)

        setSelectedBranch(branch)
        val branchTitle = branch.name
        // creates standalone page to populate branch details
        setSelectedBranchTitle(branchTitle)
        navigateByRoute("libraryInformationDetails")
    }
    fun drawerClosed() {
        // Casts the current page to V3Page; a page of another type throws here. Only the advanced
        // search and events routes start a search when the drawer closes, so filter changes made
        // in the drawer apply then.
        val currentPage = (navigationManager.currentPage.value as V3Page).route
        if (currentPage == "advancedSearch") startCatalogSearch()
        else if (currentPage == "events") startEventSearch()
    }
    //clears the search term from the search bar
    fun clearCurrentSearchTerm(){
        currentSearchTerm.value = ""
    }
    fun startCatalogSearch() {
        // The map from _searchParams is reused and written to directly, so "query" is set on the
        // live map before postValue; the search request is issued with that same map.
        val newSearchParams = _searchParams.value ?: hashMapOf<String, List<String>>()
        newSearchParams["query"] = listOf(currentSearchTerm.value)
        getV3SearchResults(newSearchParams)
        _searchParams.postValue(newSearchParams)

        val logSearchParams = bundleOf("query" to newSearchParams["query"])
        reportFirebaseAnalyticEvent("catalog_search", logSearchParams)
    }
    fun startEventSearch() {
        val newSearchParams = _eventParams.value ?: hashMapOf<String, List<String>>()
        newSearchParams["query"] = listOf(currentSearchTerm.value)
        getV3EventSearchResults(newSearchParams)
        _eventParams.postValue(newSearchParams)

        val logEventSearchParams = bundleOf(
            "query" to newSearchParams["query"],
            "categories" to newSearchParams["categories"]?.joinToString(transform = eventCategoryText),
            "ages" to newSearchParams["ages"]?.joinToString(transform = eventAgeText),
            "locations" to newSearchParams["locations"]?.joinToString(transform = eventLocationText)
        )
        reportFirebaseAnalyticEvent("event_search", logEventSearchParams)
    }
    //function to handle a catalog carousel card click
    fun carouselCardClicked(searchResult: V3CatalogSearchResult) {
        val logCarouselParams = bundleOf(
            "action" to "Carousel Result",
            "record_id" to searchResult.recordId,
            "title" to searchResult.title
        )
        reportFirebaseAnalyticEvent("user_interaction", logCarouselParams)

        requestV3LogEntry(
            "", listOf(V3LogButtonClickParameters(
                "Carousel Result - ${searchResult.title}",
                "Carousel Result",
                searchResult.recordId.toString()
            )))
        getItemDetails(searchResult)
        setSelectedCatalogItem(searchResult)
    }
    //function to handle a catalog search result click
    fun searchCatalogCardClicked(searchResult: V3CatalogSearchResult) {
        val logCatalogSearchParams = bundleOf(
            "action" to "Catalog Search Result",
            "record_id" to searchResult.recordId,
            "title" to searchResult.title,
            "data_source" to searchResult.source
        )
        reportFirebaseAnalyticEvent("user_interaction", logCatalogSearchParams)

        requestV3LogEntry(
            "", listOf(V3LogButtonClickParameters(
                searchResult.title.toString(),
                "Catalog Search Result",
                searchResult.recordId.toString()
            )))
        getItemDetails(searchResult)
        setSelectedCatalogItem(searchResult)
    }
    //function to get details for catalog item
    fun getItemDetails(searchResult: V3CatalogSearchResult) {
        // Clears the previous item's details, similar items and recommendations before the three
        // requests start, so a new details screen never shows the last item's data.
        itemDetailsReset()

        getV3ItemDetails(searchResult)
        getV3Similar(searchResult)
        getV3ItemRecommendations(searchResult)

        val title = searchResult.title
        // A null title navigates with an empty string.
        navigateByRoute("catalogDetails", title ?: "")
    }
    fun showNoResultsDialog() {
        _dialogState.postValue(
            DialogState.SearchResult(
                msg = R.string.your_isbn_search_returned_no_results,
                onDismiss = this::showNoResultsDialogAction
            )
        )
    }
    // Retrieve a summary of each of the added accounts
    fun retrieveV3AccountSummary(){
        getV3AccountSummary_2()
    }
    // Shows the branch as defined in config if it's found
    // If it's not, just do the raw value
    fun retrieveHomeLibrary(code: String) =
        config.pickupLocations.firstOrNull { it.value == code }?.name ?: code
    fun removeAccountDialog(account: V3PatronAccount) {
        _dialogState.postValue(
            DialogState.AccountRemove(
                onRemoveClicked = {
                    removeAccount(account)
                },
                onDismiss = this::removeAccountDialogCancel
            )
        )
    }
    fun selectAccount(account: V3PatronAccount, destination: String = "") {
        // Results from the previously selected account are cleared before the new selection takes
        // effect.
        clearUserAccountResults()
        selectedAccount.value = account

        navigateByRoute(destination)
    }
    private fun removeAccount(account: V3PatronAccount) {
        // Clears the selection before removing from storage so nothing keeps pointing at the
        // removed account.
        if (selectedAccount.value == account) selectedAccount.value = null
        storageRemovePatron(account)
        dismissDialog("Account Removed")

        val logAction = bundleOf("action" to "Remove Account")
        reportFirebaseAnalyticEvent("user_interaction", logAction)

        requestV3LogEntry(
            (navigationManager.currentPage.value as V3Page).loggingIdentifier, listOf(
                V3LogButtonClickParameters(
                    "Remove Account",
                    "Remove Account",
                    ""
            )))
    }
    fun performAccountLogin(barcode: String, pin: String) {
        val request = V3AccountPOSTRequest(
            appcode = appcode,
            libcode = libcode,
            parameters = V3AccountPOSTRequestParameters(
                barcode = barcode,
                pin = pin
            )
        )
        // The loading indicator is shown before the request goes out, so a fast response cannot
        // arrive before it appears.
        showLoadingIndicator()
        networkCaller.request(NetworkRequest.AccountLogin(request))
    }

    val allAccounts: LiveData<List<V3PatronAccount>> = _allAccounts

    val selectedAccount = mutableStateOf<V3PatronAccount?>(null)

    /**
     * Accounts are compared by barcode only; two entries with the same barcode and different pins
     * still count as a duplicate. A null account list means no duplicate.
     */
    fun isDuplicatePatron(patron: V3PatronAccount): Boolean {
        var dupe = false
        allAccounts.value?.let {
            it.forEach {
                if (it.barcode == patron.barcode) dupe = true
            }
        }
        return dupe
    }

    fun silentRefreshPatronList(patrons: List<V3PatronAccount>) {
        // Each stored account becomes its own login request; a null barcode is sent as an empty
        // string.
        val conversion = arrayListOf<V3AccountPOSTRequest>()
        patrons.forEach {
            conversion.add(
                V3AccountPOSTRequest(
                    appcode = appcode,
                    libcode = libcode,
                    parameters = V3AccountPOSTRequestParameters(
                        barcode = it.barcode ?: "",
                        pin = it.password
                    )
                )
            )
        }
        networkCaller.request(NetworkRequest.SilentRefreshPatronList(conversion))
    }

    /**
     * Reads and clears the flag in one call, so only the first caller after it is set sees true;
     * later calls return false until it is set again.
     */
    fun shouldReloadFinesFees() = if (reloadFinesFeesResultList) {
        reloadFinesFeesResultList = false
        true
    } else {
        false
    }

    /**
     * Same one-shot rule as fines and fees: true once, then false.
     */
    fun shouldReloadReadingHistory() = if (reloadReadingHistoryResultList) {
        reloadReadingHistoryResultList = false
        true
    } else {
        false
    }

    fun readingHistoryCardClicked(readingHistory: V3ReadingHistoryResult) {
        val searchResult = V3CatalogSearchResult(
            recordId = readingHistory.recordId,
            coverImage = readingHistory.coverImage,
            title = readingHistory.title,
            author = readingHistory.author,
            publisher = readingHistory.publisher,
            source = readingHistory.source,
            isRequestable = readingHistory.isRequestable.getBoolean()
        )
        getItemDetails(searchResult)
        setSelectedCatalogItem(searchResult)
    }

    /**
     * Same one-shot rule: true once, then false until the flag is set again.
     */
    fun shouldReloadMyHolds() = if (reloadMyHoldsResultList) {
        reloadMyHoldsResultList = false
        true
    } else {
        false
    }
    
}
