package com.pritetor.capiramobilev3

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.pritetor.capiramobilev3.base.network.V3NetworkInterfaceManager
import com.pritetor.capiramobilev3.catalog.data.V3CatalogItemDetailsPOSTRequest
import com.pritetor.capiramobilev3.catalog.data.V3CatalogItemDetailsPOSTRequestParameters
import com.pritetor.capiramobilev3.catalog.data.V3CatalogSearchJSON
import com.pritetor.capiramobilev3.catalog.data.V3CatalogSearchPOSTRequest
import com.pritetor.capiramobilev3.catalog.data.V3CatalogSearchPOSTRequestParameters
import com.pritetor.capiramobilev3.catalog.data.V3CatalogSearchResult
import com.pritetor.capiramobilev3.custom.data.V3CarouselItemsJSON
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MainViewModel: ViewModel() {

    private lateinit var appcode: String
    private lateinit var libcode: String

    lateinit var networkManager: V3NetworkInterfaceManager

    // Upper bound on the combined number of catalog search results that may be loaded.
    private val V3_CATALOG_SEARCH_RESULTS_LIMIT = 1000

    private var lastSearchResultsCount: Int = 0

    private val homeCarouselResults: LiveData<V3CarouselItemsJSON> = get_homeCarouselResults()
    
    /**
     * getISBNScanResults takes the results of a successful V3 search, triggered by an ISBN scan,
     * and posts the search results of the first response entry to the observed catalog search results.
     */
    fun getISBNScanResults(response: V3CatalogSearchJSON) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // Resetting the count before posting the scan result means the limit check later
                // counts only the results actually loaded.
                lastSearchResultsCount = 0
                // Only the first response entry is used; when there is no entry, null is posted to
                // the observed search results.
                get_catalogSearchResults().postValue(response.responseData?.firstOrNull()?.searchResults)
            } catch (ex:Exception) {
                Log.e("getV3SearchResults", ex.toString())
                handleFailedNetworkCall(ex)
            }
        }
    }

    private fun allowAdditionalSearchResults(): Boolean {
        // Allows another page while loaded results plus lastSearchResultsCount stay at or under
        // the limit; e.g. 950 loaded and 50 counted gives 1000 and still passes, 951 does not.
        return (get_catalogSearchResults().value?.size ?: 0) + lastSearchResultsCount <= V3_CATALOG_SEARCH_RESULTS_LIMIT
    }
    
    fun getAdditionalV3SearchResults() {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val searchParameters = getSearchParams().value ?: hashMapOf()
                val searchQuery = searchParameters["query"]?.get(0) ?: ""
                // Paging needs a stored non-empty query and room under the limit; otherwise
                // nothing is requested and the loading indicator is never shown.
                if (searchQuery.isEmpty() || !allowAdditionalSearchResults()) return@launch

                showLoadingIndicator()
                val searchIndex = searchParameters.getOrElse("index") { mutableListOf() }
                    .firstOrNull()?.takeIf { searchIndexValue ->
                        searchIndexValue.isNotBlank()
                    }.let { firstSelectedSearchIndex ->
                        firstSelectedSearchIndex ?: ""
                    }

                val requestedSort = searchParameters.getOrElse("sort") { mutableListOf() }
                    .firstOrNull()?.takeIf { searchSortValue ->
                        searchSortValue.isNotBlank()
                    }.let { selectedSort ->
                        selectedSort ?: ""
                    }
                // A missing source parameter falls back to "ILSWS"; unlike index and sort, a blank
                // value is passed on as it is.
                val requestedSourceParameter = searchParameters.getOrElse("source_parameter") { mutableListOf() }
                    .firstOrNull()
                    .let { sourceParameter ->
                    sourceParameter ?: "ILSWS"
                }
                // Only the literal "false" or a missing entry turns availability filtering off;
                // any other first value, including blank, turns it on.
                val requestedLimitToAvailable = !((
                        searchParameters["limit_to_available"]?.get(0) ?: "false") == "false")

                val formatFilters = searchParameters["format"] ?: emptyList()
                val collectionFilters = searchParameters["collection"] ?: emptyList()
                val locationFilters = searchParameters["location"] ?: emptyList()
                val audienceFilters = searchParameters["audience"] ?: emptyList()

                // The first argument is the count of results already loaded, so the next page
                // starts after them; with nothing loaded it is 0 and the request starts from the
                // beginning.
                val queryParams = V3CatalogSearchPOSTRequestParameters(
                    get_catalogSearchResults().value?.size ?: 0,
                    requestedSourceParameter,
                    searchQuery,
                    requestedLimitToAvailable,
                    searchIndex,
                    sort = requestedSort,
                    format = formatFilters,
                    collection = collectionFilters,
                    location = locationFilters,
                    audience = audienceFilters
                )
                val queryRequest = V3CatalogSearchPOSTRequest(appcode, libcode, parameters = queryParams)
                Log.i("Rowan", "getAdditionalV3SearchResults searchMap: ${searchParameters.toString()}")
                this@MainViewModel.networkManager.getV3SearchResults(queryRequest).let { queryResult ->
                    val resultsList = queryResult.responseData?.get(0)?.searchResults
                    // An empty or missing page leaves the posted list untouched, so observers keep
                    // the results they already show.
                    if (resultsList != null && !resultsList.isEmpty()) {
                        // A new list is built from the current value plus the new page and then
                        // posted, rather than adding to the list observers already hold.
                        val additionallyAppendedList = mutableListOf<V3CatalogSearchResult>()
                        get_catalogSearchResults().value?.let {
                            additionallyAppendedList.addAll(it)
                        }
                        additionallyAppendedList.addAll(resultsList)
                        get_catalogSearchResults().postValue(additionallyAppendedList)
                    }

                    // The indicator is hidden here only after a response arrives; when the call
                    // throws, this line is skipped and the catch branch runs instead.
                    hideLoadingIndicator()
                }

            } catch (ex:Exception) {
                Log.e("additionalSearchResults", ex.toString())
                handleFailedNetworkCall(ex)
            }
        }
    }

    /**
     * getV3ItemDetails takes a V3 Search result and converts that to a V3 Item Details request that is
     * handed off to the server for processing. Once the successful JSON is retrieved, its response data is placed
     * on the observed catalog item details.
     */
    private fun getV3ItemDetails(searchResult: V3CatalogSearchResult) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                showLoadingIndicator()
                val searchParameters = getSearchParams().value ?: hashMapOf()

                this@MainViewModel.networkManager.getV3CatalogItemDetails(
                    V3CatalogItemDetailsPOSTRequest(
                        appcode,
                        libcode,
                        parameters = V3CatalogItemDetailsPOSTRequestParameters(
                            searchResult.recordId ?: "",
                            searchResult.source ?: searchParameters.getOrElse("source_parameter") { mutableListOf() }
                                .firstOrNull().let { sourceParameter ->
                                    sourceParameter ?: "ILSWS"
                                },
                            "en_US"
                        )
                    )
                ).apply {
                    get_catalogItemDetails().postValue(responseData)
                    hideLoadingIndicator()
                    Log.i("Rowan", "Item Details = $this")
                }

            } catch (ex:Exception) {
                Log.e("getV3ItemDetails", ex.toString())
                handleFailedNetworkCall(ex)
            }
        }
    }

    /**
     * getV3ItemRecommendations is an abstraction for providing similar records to the item details result.
     */
    private fun getV3ItemRecommendations(searchResult: V3CatalogSearchResult) {
        viewModelScope.launch(Dispatchers.IO) {
            // No try block here, so an exception from this task is not routed to
            // handleFailedNetworkCall.
            this@MainViewModel.networkManager.getV3ItemRecommendationsTask(searchResult, this@MainViewModel)
        }
    }

    /**
     * clearCarouselItems removes the currently displayed collection of CarouselItems
     */
    fun clearCarouselItems(): Unit {
        // A direct assignment, unlike postValue, must run on the main thread.
        get_homeCarouselResults().value = null
    }

    private fun getV3HomeCarouselItems() {
        // Carousel items are fetched only while none are held, so calling clearCarouselItems first
        // forces a new load.
        if (homeCarouselResults.value == null) {
            viewModelScope.launch(Dispatchers.IO) {
                try {
                    get_homeCarouselResults().postValue(this@MainViewModel.networkManager.getV3HomeCarouselItems())
                } catch (ex: Exception) {
                    handleFailedNetworkCall(ex)
                    Log.e("getV3HomeCarouselItems", ex.toString())
                }
            }
        }
    }

}
