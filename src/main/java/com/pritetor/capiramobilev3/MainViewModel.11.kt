package com.pritetor.capiramobilev3

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.pritetor.capiramobilev3.base.data.DialogState
import com.pritetor.capiramobilev3.base.data.V3LogEventSearchParameters
import com.pritetor.capiramobilev3.base.data.V3Page
import com.pritetor.capiramobilev3.base.network.V3NetworkInterfaceManager
import com.pritetor.capiramobilev3.catalog.data.V3CatalogSearchResult
import com.pritetor.capiramobilev3.custom.data.V3CarouselItemsJSON
import com.pritetor.capiramobilev3.events.data.V3EventPOSTRequest
import com.pritetor.capiramobilev3.events.data.V3EventParameters
import com.pritetor.capiramobilev3.events.data.V3EventSearchResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MainViewModel : ViewModel() {
    lateinit var networkManager: V3NetworkInterfaceManager
    private lateinit var appcode: String
    private lateinit var libcode: String

    val allCarouselResults: LiveData<List<V3CarouselItemsJSON>> = _allCarouselResults

    private var lastEventResultsCount = 0
    private var reloadEventResultList = false

    // V3 Carousel
    private fun getV3AllCarouselItems() {
        // Carousel items load once per ViewModel; a posted list, even an empty one, stops later
        // calls from fetching again, while a failure leaves the value null so a retry is possible.
        if (allCarouselResults.value == null) {
            viewModelScope.launch(Dispatchers.IO) {
                try {
                    showLoadingIndicator()
                    val getResult = networkManager.getV3AllCarouselItems()
                    _allCarouselResults.postValue(getResult)
                    // The indicator is hidden only on success; on an exception, hiding it is left
                    // to handleFailedNetworkCall.
                    hideLoadingIndicator()
                } catch(except: Exception) {
                    Log.e("getV3AllCarouselItems",except.toString())
                    handleFailedNetworkCall(except)
                }
            }
        }
    }

    private fun getV3Similar(searchResult: V3CatalogSearchResult) {
        viewModelScope.launch(Dispatchers.IO) {
            getV3SimilarRequest(searchResult, this@MainViewModel)
        }
    }

    // Event Search
    private fun getV3EventSearchResults(searchParamsMap: HashMap<String,List<String>>) {
        // The logged term uses first(), which throws on an empty "query" list before any request
        // or log entry is made.
        val logQuery = searchParamsMap["query"]?.first() ?: ""
        val logCategories = searchParamsMap["categories"] ?: listOf()
        val logLocations = searchParamsMap["locations"] ?: listOf()
        val logAges = searchParamsMap["ages"] ?: listOf()
        requestV3LogEntry(
            screenName = (navigationManager.currentPage.value as V3Page).loggingIdentifier,
            logObjects = listOf(
                V3LogEventSearchParameters(
                    term = logQuery,
                    categories = logCategories,
                    locations = logLocations,
                    ages = logAges
                )
            )
        )
        viewModelScope.launch(Dispatchers.IO) {
            try {
                showLoadingIndicator()
                val getEventResults = networkManager.getV3EventSearchResults(
                    requestParams = V3EventPOSTRequest(
                        appcode = appcode,
                        libcode = libcode,
                        parameters = V3EventParameters(
                            term = searchParamsMap["query"]?.first() ?: "",
                            limit = 100,
                            offset = 0,
                            locations = searchParamsMap["locations"] ?: listOf(),
                            categories = searchParamsMap["categories"] ?: listOf(),
                            ages = searchParamsMap["ages"] ?: listOf(),
                            isFeatured = (searchParamsMap["is_featured"]?.firstOrNull() ?: "false") != "false",
                            allowsSignUp = (searchParamsMap["allows_signup"]?.firstOrNull() ?: "false") != "false",
                            hasWaitList = (searchParamsMap["has_waitlist"]?.firstOrNull() ?: "false") != "false",
                            isVirtual = (searchParamsMap["is_virtual"]?.firstOrNull() ?: "false") != "false"
                        )
                    )
                )
                // A null responseData or events list is posted as is, so observers must accept a
                // null list as well as an empty one.
                val events = getEventResults.responseData?.events
                _eventSearchResults.postValue(events)
                // Only a null or empty result opens the no-results dialog; the count and reload
                // flag keep their old values in that case.
                if(events.isNullOrEmpty()) { _dialogState.postValue(DialogState.SearchResult(function = this@MainViewModel::noResultsAction)) }
                else {
                    lastEventResultsCount = events.size
                    reloadEventResultList = true
                }
                hideLoadingIndicator()
            } catch(except: Exception) {
                Log.e("getV3EventSearchResults",except.toString())
                handleFailedNetworkCall(except)
            }
        }
    }

    // Paged event loading stops once the shown and last fetched results exceed 1000.
    private fun allowAdditionalEventResults(): Boolean {
        // Sums the list already shown with the size of the last fetched batch, so with 1000 shown
        // and a last batch of 100 the total is 1100 and paging stops; the sum is taken before the
        // new fetch runs.
        return (_eventSearchResults.value?.size ?: 0) + lastEventResultsCount <= 1000

    }

    fun getAdditionalV3EventResults() {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val params = _eventParams.value ?: hashMapOf()
                // The limit check runs on the IO coroutine before any loading indicator, so a
                // refused page shows no spinner and makes no request.
                if(!allowAdditionalEventResults()) { return@launch }
                showLoadingIndicator()
                val getEventResults = networkManager.getV3EventSearchResults(
                    requestParams = V3EventPOSTRequest(
                        appcode = appcode,
                        libcode = libcode,
                        parameters = V3EventParameters(
                            offset = _eventSearchResults.value?.size ?: 0,
                            term = params["query"]?.first() ?: "",
                            limit = 100,
                            locations = params["locations"] ?: listOf(),
                            categories = params["categories"] ?: listOf(),
                            ages = params["ages"] ?: listOf(),
                            isFeatured = (params["is_featured"]?.firstOrNull() ?: "false") != "false",
                            allowsSignUp = (params["allows_signup"]?.firstOrNull() ?: "false") != "false",
                            hasWaitList = (params["has_waitlist"]?.firstOrNull() ?: "false") != "false",
                            isVirtual = (params["is_virtual"]?.firstOrNull() ?: "false") != "false"
                        )
                    )
                )
                val events = getEventResults.responseData?.events
                // An empty or null page leaves the current list untouched, so the shown results
                // are never cleared by a short final page.
                if (!events.isNullOrEmpty()) {
                    val newResults = mutableListOf<V3EventSearchResult>()
                    // Builds a new list from the current value plus the new page and posts that;
                    // reading value from the IO thread can miss a value posted but not yet
                    // delivered, so two quick calls may both use the same offset.
                    _eventSearchResults.value?.let { newResults.addAll(it) }
                    newResults.addAll(events)
                    _eventSearchResults.postValue(newResults)
                }
                hideLoadingIndicator()
            } catch(except: Exception) {
                Log.e("additionalEventResults",except.toString())
                handleFailedNetworkCall(except)
            }
        }
    }
}
