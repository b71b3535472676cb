/*
 * Holds the app-wide state behind the Compose screens and turns user actions into network
 * requests, dialogs, storage requests and navigation. startViewModel must run first: it fixes
 * appcode and libcode, builds the network manager and caller, and starts getCoreData. getCoreData
 * either reuses the cached config or downloads a new one, then hands it to setConfig, and most
 * other methods need both config and navigationManager from setConfig. Results return in two ways:
 * coroutines on the IO dispatcher post into LiveData, or the network caller calls the public
 * update methods here. Dialogs, storage work and camera work are single state values that each
 * carry the callbacks that close them or lead to the next step, and most user actions also send a
 * silent usage log built from the stored device info.
 */
package com.pritetor.capiramobilev3

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.webkit.URLUtil
import android.widget.Toast
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavHostController
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import com.pritetor.capiramobilev3.account.data.FinesFeesResult
import com.pritetor.capiramobilev3.account.data.V3AccountPOSTRequest
import com.pritetor.capiramobilev3.account.data.V3AccountPOSTRequestParameters
import com.pritetor.capiramobilev3.account.data.V3AccountSelfCheckoutResponseData
import com.pritetor.capiramobilev3.account.data.V3AccountSummaryJSON
import com.pritetor.capiramobilev3.account.data.V3MyCheckoutsResult
import com.pritetor.capiramobilev3.account.data.V3MyHoldsResult
import com.pritetor.capiramobilev3.account.data.V3PatronAccount
import com.pritetor.capiramobilev3.account.data.V3ReadingHistoryResult
import com.pritetor.capiramobilev3.account.data.Volume
import com.pritetor.capiramobilev3.alerts.data.Alerts
import com.pritetor.capiramobilev3.alerts.data.V3AlertsRegisterPOSTRequest
import com.pritetor.capiramobilev3.alerts.data.V3AlertsRequestParameters
import com.pritetor.capiramobilev3.alerts.data.V3AlertsRetrievePOSTRequest
import com.pritetor.capiramobilev3.alerts.data.V3AlertsRetrieveParameters
import com.pritetor.capiramobilev3.base.data.AlertTopic
import com.pritetor.capiramobilev3.base.data.Branch
import com.pritetor.capiramobilev3.base.data.CameraState
import com.pritetor.capiramobilev3.base.data.ConfigState
import com.pritetor.capiramobilev3.base.data.DialogState
import com.pritetor.capiramobilev3.base.data.Library
import com.pritetor.capiramobilev3.base.data.Options
import com.pritetor.capiramobilev3.base.data.PickupLocations
import com.pritetor.capiramobilev3.base.data.SelectorArguments
import com.pritetor.capiramobilev3.base.data.StorageState
import com.pritetor.capiramobilev3.base.data.V3Config
import com.pritetor.capiramobilev3.base.data.V3CoreRequest
import com.pritetor.capiramobilev3.base.data.V3DeviceInfo
import com.pritetor.capiramobilev3.base.data.V3ErrorLogPOSTRequest
import com.pritetor.capiramobilev3.base.data.V3ErrorLogRequestParameters
import com.pritetor.capiramobilev3.base.data.V3LogAddAccountParameters
import com.pritetor.capiramobilev3.base.data.V3LogButtonClickParameters
import com.pritetor.capiramobilev3.base.data.V3LogCatalogSearchParameters
import com.pritetor.capiramobilev3.base.data.V3LogEventSearchParameters
import com.pritetor.capiramobilev3.base.data.V3LogManageAccountParameters
import com.pritetor.capiramobilev3.base.data.V3LogPOSTRequest
import com.pritetor.capiramobilev3.base.data.V3LogParameters
import com.pritetor.capiramobilev3.base.data.V3LogRequestItemParameters
import com.pritetor.capiramobilev3.base.data.V3LogRequestParameters
import com.pritetor.capiramobilev3.base.data.V3LogSelfCheckoutParameters
import com.pritetor.capiramobilev3.base.data.appendNonBlank
import com.pritetor.capiramobilev3.base.data.getBoolean
import com.pritetor.capiramobilev3.base.data.sortByDistance
import com.pritetor.capiramobilev3.base.navigation.NavigationManager
import com.pritetor.capiramobilev3.base.navigation.homeRoute
import com.pritetor.capiramobilev3.base.network.NetworkCallParameters
import com.pritetor.capiramobilev3.base.network.NetworkRequest
import com.pritetor.capiramobilev3.base.network.V3NetworkCaller
import com.pritetor.capiramobilev3.base.network.V3NetworkCore
import com.pritetor.capiramobilev3.base.network.V3NetworkInterfaceManager
import com.pritetor.capiramobilev3.branches.data.LocationState
import com.pritetor.capiramobilev3.catalog.data.V3CatalogItemDetailsPOSTRequest
import com.pritetor.capiramobilev3.catalog.data.V3CatalogItemDetailsPOSTRequestParameters
import com.pritetor.capiramobilev3.catalog.data.V3CatalogItemDetailsResult
import com.pritetor.capiramobilev3.catalog.data.V3CatalogItemRecommendationsResult
import com.pritetor.capiramobilev3.catalog.data.V3CatalogItemSimilarResult
import com.pritetor.capiramobilev3.catalog.data.V3CatalogSearchJSON
import com.pritetor.capiramobilev3.catalog.data.V3CatalogSearchPOSTRequest
import com.pritetor.capiramobilev3.catalog.data.V3CatalogSearchPOSTRequestParameters
import com.pritetor.capiramobilev3.catalog.data.V3CatalogSearchResult
import com.pritetor.capiramobilev3.catalog.view.ItemRequestState
import com.pritetor.capiramobilev3.custom.data.MobileCardFormPOSTRequest
import com.pritetor.capiramobilev3.custom.data.MobileCardFormResponse
import com.pritetor.capiramobilev3.custom.data.V3CarouselItemsJSON
import com.pritetor.capiramobilev3.events.data.V3EventPOSTRequest
import com.pritetor.capiramobilev3.events.data.V3EventParameters
import com.pritetor.capiramobilev3.events.data.V3EventSearchResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Extending ViewModel gives viewModelScope, so every coroutine launched below is cancelled
 * together when this object is cleared.
 */
class MainViewModel : ViewModel() {

    //region Private Init Classes
    lateinit var config: V3Config
        /**
         * config is only assigned by setConfig, so reading it earlier throws
         * UninitializedPropertyAccessException; showCarousel, alertTopicPreferences, the branch
         * handlers and getSearchOptions all read it.
         */
        private set
    /**
     * Holds the JSON text of the config in use: the server's text when a full config was
     * downloaded, or the cached config serialised again with Gson when it was reused; it stays
     * empty until getCoreData succeeds.
     */
    var rawConfig: String = ""
        private set
    /**
     * Created in startViewModel and replaced in handleFailedNetworkCall. Every request, silent log
     * and error report goes through it, so any of those called before startViewModel throws
     * because the lateinit is unset.
     */
    private lateinit var networkCaller: V3NetworkCaller

    //region flags for live data shared observable results for maps / list views
    var currentSearchTerm: MutableState<String> = mutableStateOf("")

    /**
     * Starts true so that startFirebaseAnalytics can create the analytics instance before any
     * config exists; setConfig may turn it off. Each analytics call checks this flag, and
     * firebaseAnalytics must already be set whenever it is true.
     */
    private var firebaseReportingEnabled = true
    /**
     * Size of the first page of the last catalog search. It is zeroed when a search starts and
     * read by allowAdditionalSearchResults together with the number of results shown.
     */
    private var lastSearchResultsCount = 0
    /**
     * Size of the first page of the last event search, read by allowAdditionalEventResults; it is
     * only set when that page is not empty.
     */
    private var lastEventResultsCount = 0

    /**
     * libcode and appcode are set together in startViewModel and copied into every request and log
     * built here; reading either before then throws.
     */
    private lateinit var libcode: String
    private lateinit var appcode: String
    /**
     * Copied from the cached config in startViewModel; a config without a timestamp gives 0.
     */
    private var lastUpdated: Int = 0

    /**
     * Set to true when a first-page search posts results; shouldReloadSearchResults returns it
     * once and clears it, so a screen reacts a single time to each new result set.
     */
    private var reloadSearchResultList = false
    /**
     * Same one-shot flag for event searches, consumed by shouldReloadEventResults.
     */
    private var reloadEventResultList = false

    /**
     * Lets locationCheck start the location setup only once for the life of this ViewModel.
     */
    private var locationChecked = false
    /**
     * Holds only what the UI reported through setCameraPermission; nothing here asks the system
     * for the real permission.
     */
    private var cameraPermissionGranted = false

    //For Notifications
    private var previouslyLaunchedApp = false
    /**
     * Set by setConfig; public so the screens can reach the navigator.
     */
    lateinit var navigationManager: NavigationManager

    //For Catalog Search Screen
    var itemRequestState = mutableStateOf<ItemRequestState>(ItemRequestState.AccountSelection(emptyList()))

    //For MyAccount Screen
    private var reloadFinesFeesResultList = false
    /**
     * These four flags are set by the matching update methods when a page of at most 1000 entries
     * arrives, and each is consumed once by its shouldReload method.
     */
    private var reloadMyCheckoutsResultList = false
    private var reloadMyHoldsResultList = false
    private var reloadReadingHistoryResultList = false

    //region Init for Alert Topics Window
    private var deviceInfo = V3DeviceInfo()
    /**
     * Built in startViewModel from appcode, libcode and the base URL, and rebuilt by
     * handleFailedNetworkCall after a failed host lookup. The coroutine-based searches, item
     * details and carousels call it directly instead of going through networkCaller.
     */
    private lateinit var networkManager: V3NetworkInterfaceManager

    /**
     * Topic ids last loaded from device info or last saved. alertTopicPreferences marks topics as
     * selected from this list, and saveAlertTopicPreferences replaces it.
     */
    private var previouslySelectedTopicIds: List<String> = emptyList()
    /**
     * Working copy of the topic list that updateAlertTopic edits; it is refilled on every read of
     * alertTopicPreferences and turned into ids by saveAlertTopicPreferences.
     */
    private var tempAlertTopicPreferences = mutableListOf<AlertTopic>()
    /**
     * Read together with previouslyLaunchedApp by showAlertTopicsFullScreen and backPressed;
     * clearAlertTopicPreferences resets it to false.
     */
    var previouslySavedTopics = false
    //endregion

    //For Branches List view
    val branchSortTerm: MutableState<String> = mutableStateOf("")

    //For Filter Counter
    val filterCounter: MutableState<Int> = mutableStateOf(0)

    /**
     * Only assigned by startFirebaseAnalytics while reporting is enabled;
     * reportFirebaseAnalyticEvent checks the same flag before using it.
     */
    private lateinit var firebaseAnalytics: FirebaseAnalytics

    //Copy Lists
    private val myHoldsSelectedItems: MutableList<V3MyHoldsResult> = mutableListOf()
    /**
     * The selected holds and checkouts are kept as the same objects the lists show; the
     * ItemSelected methods flip each item's selected flag and add or remove it here in the same
     * step.
     */
    private val myCheckoutsSelectedItems: MutableList<V3MyCheckoutsResult> = mutableListOf()

    //endregion

    //region public init LiveData and State
    // Config, Location, Camera, Storage, Loading States
    private val _configState by lazy { MutableLiveData<ConfigState>() }
    /**
     * Each public view is initialised from its lazy backing field, which reads the lazy during
     * construction, so all of these LiveData objects exist as soon as the ViewModel is built.
     */
    val configState: LiveData<ConfigState> = _configState

    private val _locationState by lazy { MutableLiveData<LocationState>() }
    val locationState: LiveData<LocationState> = _locationState

    private val _cameraState by lazy { MutableLiveData<CameraState>() }
    val cameraState: LiveData<CameraState> = _cameraState

    private val _storageState by lazy { MutableLiveData<StorageState>() }
    val storageState: LiveData<StorageState> = _storageState

    /**
     * Loading is Compose state set with value rather than LiveData, so showLoadingIndicator and
     * hideLoadingIndicator change it without posting.
     */
    private val _loadingState = mutableStateOf(false)
    val loadingState: State<Boolean> = _loadingState

    /**
     * One LiveData carries every dialog, so at most one dialog state is held at a time; posting
     * null through dismissDialog or resetV3Dialog clears it, and posting a new state replaces the
     * old one.
     */
    private val _dialogState: MutableLiveData<DialogState> by lazy {
        MutableLiveData<DialogState>()
    }

    //endregion

    val dialogState: LiveData<DialogState> = _dialogState

    //init LiveData -> Data with Network Call
    private val _homeCarouselResults: MutableLiveData<V3CarouselItemsJSON> by lazy {
        MutableLiveData<V3CarouselItemsJSON>()
    }
    val homeCarouselResults: LiveData<V3CarouselItemsJSON> = _homeCarouselResults

    /**
     * Stored patron accounts as last passed to updatePatronList; isDuplicatePatron,
     * setSelectedAccount and resetItemRequestScreenState search it.
     */
    private val _allAccounts: MutableLiveData<List<V3PatronAccount>> by lazy {
        MutableLiveData<List<V3PatronAccount>>()
    }
    val allAccounts: LiveData<List<V3PatronAccount>> = _allAccounts

    private val _allCarouselResults: MutableLiveData<List<V3CarouselItemsJSON>> by lazy {
        MutableLiveData<List<V3CarouselItemsJSON>>()
    }
    val allCarouselResults: LiveData<List<V3CarouselItemsJSON>> = _allCarouselResults

    private val _eventSearchResults: MutableLiveData<List<V3EventSearchResult>> by lazy {
        MutableLiveData<List<V3EventSearchResult>>()
    }
    val eventSearchResults: LiveData<List<V3EventSearchResult>> = _eventSearchResults

    /**
     * The first page is replaced by getV3SearchResults or getISBNScanResults;
     * getAdditionalV3SearchResults appends to it and uses its size as the offset of the next page.
     */
    private val _catalogSearchResults: MutableLiveData<List<V3CatalogSearchResult>> by lazy {
        MutableLiveData<List<V3CatalogSearchResult>>()
    }
    val catalogSearchResults: LiveData<List<V3CatalogSearchResult>> = _catalogSearchResults

    private val _selectedCatalogItem: MutableLiveData<V3CatalogSearchResult> by lazy {
        MutableLiveData<V3CatalogSearchResult>()
    }
    val selectedCatalogItem: LiveData<V3CatalogSearchResult> = _selectedCatalogItem

    private val _catalogItemRecommendations: MutableLiveData<List<V3CatalogItemRecommendationsResult>> by lazy {
        MutableLiveData<List<V3CatalogItemRecommendationsResult>>()
    }
    /**
     * Exposed under the name catalogItemReviews; filled by updateCatalogItemRecommendations and
     * cleared by itemDetailsReset.
     */
    val catalogItemReviews: LiveData<List<V3CatalogItemRecommendationsResult>> = _catalogItemRecommendations

    private val _catalogItemSimilar: MutableLiveData<V3CatalogItemSimilarResult> by lazy {
        MutableLiveData<V3CatalogItemSimilarResult>()
    }
    val catalogItemSimilar: LiveData<V3CatalogItemSimilarResult> = _catalogItemSimilar

    private val _selectedEvent: MutableLiveData<V3EventSearchResult> by lazy {
        MutableLiveData<V3EventSearchResult>()
    }
    val selectedEvent: LiveData<V3EventSearchResult> = _selectedEvent

    private val _catalogItemDetails: MutableLiveData<V3CatalogItemDetailsResult> by lazy {
        MutableLiveData<V3CatalogItemDetailsResult>()
    }
    val catalogItemDetails: LiveData<V3CatalogItemDetailsResult> = _catalogItemDetails

    //Selected Branch
    private val _selectedBranch: MutableLiveData<Branch> by lazy {
        MutableLiveData<Branch>()
    }
    val selectedBranch: LiveData<Branch> = _selectedBranch

    //Selected Branch Title
    private val _selectedBranchTitle: MutableLiveData<String> by lazy {
        MutableLiveData<String>()
    }
    val selectedBranchTitle: LiveData<String> = _selectedBranchTitle

    //region AltbMobileSession
    val selectedAccount = mutableStateOf<V3PatronAccount?>(null)
    //endregion

    //region Search Params
    private val _searchParams: MutableLiveData<HashMap<String, List<String>>> by lazy {
        MutableLiveData<HashMap<String, List<String>>>()
    }
    /**
     * Map from filter key to values for the catalog search. Keys read in this class are query,
     * index, sort, source_parameter, limit_to_available, format, collection, location and
     * audience; the value is null after searchResultsReset.
     */
    val searchParams: LiveData<HashMap<String, List<String>>> = _searchParams
    //endregion

    //region Event Params
    private val _eventParams: MutableLiveData<HashMap<String, List<String>>> by lazy {
        MutableLiveData<HashMap<String, List<String>>>()
    }
    /**
     * Map for the event search; the keys read are query, categories, ages, locations, is_featured,
     * allows_signup, has_waitlist and is_virtual.
     */
    val eventParams: LiveData<HashMap<String, List<String>>> = _eventParams
    //endregion

    //region public MyAccount LiveData
    private val _v3AccountSummary: MutableLiveData<V3AccountSummaryJSON> by lazy {
        MutableLiveData<V3AccountSummaryJSON>()
    }
    val v3AccountSummary: LiveData<V3AccountSummaryJSON> = _v3AccountSummary

    private val _myCheckoutsResults: MutableLiveData<List<V3MyCheckoutsResult>> by lazy {
        MutableLiveData<List<V3MyCheckoutsResult>>()
    }
    val myCheckoutsResults: LiveData<List<V3MyCheckoutsResult>> = _myCheckoutsResults

    private val _myHoldsResults: MutableLiveData<List<V3MyHoldsResult>> by lazy {
        MutableLiveData<List<V3MyHoldsResult>>()
    }
    val myHoldsResults: LiveData<List<V3MyHoldsResult>> = _myHoldsResults

    private val _finesFeesResults: MutableLiveData<List<FinesFeesResult>> by lazy {
        MutableLiveData<List<FinesFeesResult>>()
    }
    val finesFeesResults: LiveData<List<FinesFeesResult>> = _finesFeesResults

    private val _readingHistoryResults: MutableLiveData<List<V3ReadingHistoryResult>> by lazy {
        MutableLiveData<List<V3ReadingHistoryResult>>()
    }
    val readingHistoryResults: LiveData<List<V3ReadingHistoryResult>> = _readingHistoryResults

    private val _selfCheckoutResults: MutableLiveData<List<V3AccountSelfCheckoutResponseData>> by lazy {
        MutableLiveData<List<V3AccountSelfCheckoutResponseData>>()
    }
    /**
     * Collects the self checkout responses of the current visit to the self checkout screen;
     * navigateToSelfCheckoutScreen empties it.
     */
    val selfCheckoutResults: LiveData<List<V3AccountSelfCheckoutResponseData>> =
        _selfCheckoutResults

    private val _mobileCardForm: MutableLiveData<MobileCardFormResponse> by lazy {
        MutableLiveData<MobileCardFormResponse>()
    }
    /**
     * A failed load posts null here, after a loaded form may already have been shown.
     */
    val mobileCardForm: LiveData<MobileCardFormResponse> = _mobileCardForm
    //endregion

    private var lastSelfCheckoutRequestISBN = ""

    //endregion

    var originalScreenBrightness: Float = 0F
        /**
         * Only changed by setOriginalScreenBrightness; it is 0F until that has been called.
         */
        private set

    /**
     * Start is posted as soon as the ViewModel exists; startViewModel then posts Loading, and
     * getCoreData finally posts Loaded through setConfig or NetworkError.
     */
    init {
        _configState.postValue(ConfigState.Start)
    }

    /**
     * Does nothing once setConfig has turned reporting off, and firebaseAnalytics then stays
     * unset; every later analytics call checks the same flag.
     */
    fun startFirebaseAnalytics(context: Context) {
        if (firebaseReportingEnabled) {
            firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            firebaseAnalytics.setAnalyticsCollectionEnabled(true)
        }
    }

    /**
     * Each screen view goes to two places: a Firebase SCREEN_VIEW event whose class is the fixed
     * text Screen, and a silent server log with only the screen name. The server log is sent even
     * when Firebase reporting is off.
     */
    internal fun reportFirebaseScreenViewAnalyticEvent(screenName: String) {
        val analyticsEventParams: Bundle =
            bundleOf(
                FirebaseAnalytics.Param.SCREEN_NAME to screenName,
                FirebaseAnalytics.Param.SCREEN_CLASS to "Screen"
            )
        reportFirebaseAnalyticEvent(FirebaseAnalytics.Event.SCREEN_VIEW, analyticsEventParams)
        requestV3LogEntry(screenName, emptyList())
    }

    /**
     * The flag check is the only guard on the lateinit firebaseAnalytics; with reporting on and
     * startFirebaseAnalytics never called, logEvent would read it unset.
     */
    private fun reportFirebaseAnalyticEvent(eventName: String, eventParameters: Bundle) {
        if (firebaseReportingEnabled) {
            firebaseAnalytics.logEvent(eventName, eventParameters)
        }
    }

    /**
     * navigationManager is created by setConfig, so this must run after the config is loaded.
     */
    fun setNavHostController(navHostController: NavHostController) {
        navigationManager.navHostController = navHostController
    }

    /**
     * Posts null like dismissDialog, clearing whatever dialog state is held.
     */
    fun resetV3Dialog() {
        _dialogState.postValue(null)
    }

    /**
     * All navigation goes through NavigationManager; the literal route back is passed as a
     * destination like any other, and the label defaults to empty.
     */
    fun navigateByRoute(destination: String, label: String = "") {
        navigationManager.navigateByRoute(destination, label)
    }

    // Open browser
    fun openBrowser(url: String, context: Context, senderName: String? = "") {
        if (URLUtil.isValidUrl(url)) {
            val browserIntent = Intent(context, BrowserActivity::class.java)
            browserIntent.putExtra("url", url)
            context.startActivity(browserIntent)

            val urlLogParameters =
                V3LogButtonClickParameters(
                    senderName?: "",
                    "Website",
                    url
                )

            val pageName = navigationManager.currentPage.value.loggingIdentifier

            requestV3LogEntry(pageName, listOf(urlLogParameters))

        } else {
            requestV3ErrorLogEntry(V3NetworkCore.networkCallParameters, "openBrowser", "website", "Invalid URL: $url", 0)
        }
    }

    /**
     * Uses the same first-launch test as showAlertTopicsFullScreen.
     */
    fun backPressed() {
        // On a first launch without saved topics, store the current topics and go home instead of back
        val shouldActionBeCompleted = !previouslyLaunchedApp &&!previouslySavedTopics
        if (shouldActionBeCompleted) {
            // The stored ids come from deviceInfo, which initializeDeviceInfo may have filled with
            // the required topics when none had been saved.
            _storageState.postValue(
                StorageState.SaveAlertTopicPreferences(
                    deviceInfo.topicIds
                )
            )
        }
        navigateByRoute(if (shouldActionBeCompleted) homeRoute else "back")
    }

    /**
     * The IO coroutines below also call these two methods, setting the Compose state directly from
     * their thread.
     */
    fun showLoadingIndicator() {
        _loadingState.value = true
    }

    fun hideLoadingIndicator() {
        _loadingState.value = false
    }

    // Set Selected Branch Title
    fun setSelectedBranchTitle(title: String?){
        // A null title is posted as well, which clears the stored title.
        _selectedBranchTitle.postValue(title)
    }

    // Set Selected Catalog Item
    fun setSelectedCatalogItem(item: V3CatalogSearchResult) {
        _selectedCatalogItem.postValue(item)
    }

    // Set selected Event
    fun setSelectedEvent(event: V3EventSearchResult) {
        // The event is posted before navigating, and an event without a title gives the details
        // screen an empty label.
        _selectedEvent.postValue(event)
        navigateByRoute("eventDetails", event.title ?: "")
    }

    // Storage
    fun updatePatronList(list: List<V3PatronAccount>) {
        // The account list is posted for the observers, while the request state below is changed
        // at once through Compose state.
        _allAccounts.postValue(list)
        // An account added from the hold request's account step is offered there at once
        (itemRequestState.value as? ItemRequestState.AccountSelection)?.let { itemRequestState.value = it.copy(accounts = list) }
    }

    /**
     * Empties four of the account result lists; the summary and the self checkout results are left
     * as they are. selectAccount calls this first so the next account does not show the previous
     * account's items.
     */
    fun clearUserAccountResults() {
        _finesFeesResults.postValue(emptyList())
        _readingHistoryResults.postValue(emptyList())
        _myHoldsResults.postValue(emptyList())
        _myCheckoutsResults.postValue(emptyList())
    }

    /**
     * The reload flag follows the page size: 1000 entries set it to true, and 1001 set it to
     * false. The other three update methods apply the same rule to their own lists.
     */
    fun updateFinesFeesResults(newResults: List<FinesFeesResult>) {
        _finesFeesResults.postValue(newResults)
        reloadFinesFeesResultList = (newResults.size <= 1000)
    }

    fun updateReadingHistoryResults(newResults: List<V3ReadingHistoryResult>) {
        _readingHistoryResults.postValue(newResults)
        reloadReadingHistoryResultList = (newResults.size <= 1000)
    }

    fun updateMyHoldsResults(newResults: List<V3MyHoldsResult>) {
        _myHoldsResults.postValue(newResults)
        reloadMyHoldsResultList = (newResults.size <= 1000)
    }

    fun updateMyCheckoutsResults(newResults: List<V3MyCheckoutsResult>) {
        _myCheckoutsResults.postValue(newResults)
        reloadMyCheckoutsResultList = (newResults.size <= 1000)
    }

    fun processRetrievedAlerts(scheduledAlerts: List<Alerts>?) {
        // A null alert list becomes an empty list, so storage always receives a list.
        _storageState.postValue(StorageState.ProcessAlerts(scheduledAlerts ?: listOf()))
    }

    // Alert Topic preferences


    val alertTopicPreferences: List<AlertTopic> get() {
        // Builds a new list from the configured topics on each read. toMutableList copies the list
        // but not the AlertTopic objects, so setting isSelected here and in updateAlertTopic
        // changes the topics held in config as well. Example: saved ids [a] with topics a and b
        // mark a as selected and b as not selected.
        val copyItems: MutableList<AlertTopic> =
            (config.libraryConfiguration?.screenConfig?.alertTopicInformation?.topics
                ?: listOf<AlertTopic>()).toMutableList()
        copyItems.forEach {
            it.isSelected = previouslySelectedTopicIds.contains(it.topicId)
        }
        // The working copy is replaced on every read, so edits made through updateAlertTopic last
        // only until this property is read again.
        tempAlertTopicPreferences.clear()
        tempAlertTopicPreferences.addAll(copyItems)
        return copyItems
    }

    /**
     * Resets the in-memory selection and the device info ids to empty without telling storage; if
     * the app was not launched before, showAlertTopicsFullScreen becomes true again.
     */
    fun clearAlertTopicPreferences() {
        tempAlertTopicPreferences.clear()
        previouslySavedTopics = false
        previouslySelectedTopicIds = listOf()
        deviceInfo.topicIds = listOf()
    }

    /**
     * Changes every entry of the working copy that has this id; an id that is not present changes
     * nothing.
     */
    fun updateAlertTopic(alertTopicID: String, isSelected: Boolean) {
        tempAlertTopicPreferences.forEach {
            if (it.topicId == alertTopicID) {
                it.isSelected = isSelected
            }
        }
    }

    val previouslySelectedTopics: List<String> get() {
        // toList returns a new list, so callers cannot change the stored ids through the result.
        return previouslySelectedTopicIds.toList()
    }

    fun initialSaveAlertTopicPreferences() {
        // Passes true so that closing the success dialog then goes to the home route.
        saveAlertTopicPreferences(true)
    }

    /**
     * A topic is saved when it is required, which is read through getBoolean, or when it is
     * selected, and only if it has an id; a topic without a name is logged as empty. Example:
     * required A, selected B and unselected C give ids [A, B] and log details "A, B", since
     * joinToString separates with a comma and a space.
     */
    fun saveAlertTopicPreferences(navigateBackOnSave: Boolean = false) {
        val selectedTopicNames: MutableList<String> = mutableListOf()

        val selectedTopics: MutableList<String> = mutableListOf()
        tempAlertTopicPreferences.forEach {
            if (getBoolean(it.topicRequired) || it.isSelected) {
                val topicId = it.topicId
                if (topicId != null) {
                    selectedTopics.add(topicId)
                    selectedTopicNames.add(it.topicName ?: "")
                }
            }
        }
        val alertTopicsLogParameters =
            V3LogButtonClickParameters(
                "Save Alert Topic Preferences",
                "Save Alert Topic Preferences",
                selectedTopicNames.joinToString()
            )

        val pageName = navigationManager.currentPage.value.loggingIdentifier

        requestV3LogEntry(pageName, listOf(alertTopicsLogParameters))

        // deviceInfo is updated before the register request because requestV3AlertsRegister reads
        // deviceInfo.topicIds; in the other order the server would get the old list.
        deviceInfo.topicIds = selectedTopics
        previouslySelectedTopicIds = selectedTopics

        _storageState.postValue(StorageState.SaveAlertTopicPreferences(selectedTopics))
        // Not silent, so the loading indicator shows; navigateBackOnSave travels with the request
        // for the response handling to pass on.
        requestV3AlertsRegister(false, navigateBackOnSave)
    }

    /**
     * A single alert is shown with the default dismissal, and two or more go through
     * chainScheduledAlerts one after another; null or an empty list shows nothing.
     */
    fun displayScheduledAlerts(scheduledAlerts: List<Alerts>?, context: Context) {
        if (scheduledAlerts != null) {
            if (scheduledAlerts.size == 1) {
                showScheduledAlertDialog(
                    scheduledAlerts.first().title ?: "",
                    scheduledAlerts.first().message ?: "",
                    scheduledAlerts.first().url ?: "",
                    context
                )
            }
            else if (scheduledAlerts.size > 1) {
                chainScheduledAlerts(0, scheduledAlerts, context)
            }
        }
    }

    /**
     * The dismissal of each dialog calls this again with the next index, and the call past
     * lastIndex only closes the dialog. Example with three alerts: indexes 0, 1 and 2 show a
     * dialog, and index 3 dismisses.
     */
    private fun chainScheduledAlerts(alertIndex: Int, scheduledAlerts: List<Alerts>, context: Context) {
        if (alertIndex <= scheduledAlerts.lastIndex) {
            showScheduledAlertDialog(
                titleText = scheduledAlerts[alertIndex].title ?: "",
                bodyText = scheduledAlerts[alertIndex].message ?: "",
                urlString = scheduledAlerts[alertIndex].url ?: "",
                context = context,
                onDismiss = {
                    chainScheduledAlerts(
                        alertIndex + 1,
                        scheduledAlerts,
                        context
                    )
                }
            )
        } else {
            dismissDialog()
        }
    }

    fun saveAlertTopicPreferencesSuccessful(navigateBackOnSave: Boolean) {
        // The dialog is closed before any navigation; going home happens only for the first save
        // that came through initialSaveAlertTopicPreferences.
        _dialogState.postValue(DialogState.SaveAlertTopicPreferencesSuccessful {
            dismissDialog()
            if (navigateBackOnSave) navigateByRoute(homeRoute)
        })
    }

    fun saveAlertTopicPreferencesFailed() {
        // The failure dialog only closes itself; the ids were already stored in memory and posted
        // to storage before the request went out.
        _dialogState.postValue(DialogState.SaveAlertTopicPreferencesFailed {
            dismissDialog()
        })
    }

    // Network Dialog
    fun showNetworkDialog(titleRes: Int?, titleExtra: String?, bodyRes: Int?, bodyExtra: String?, backOnDismiss: Boolean) {
        // Title and body are string resource ids with optional extra text; when backOnDismiss is
        // true, closing the dialog also navigates back.
        _dialogState.postValue(DialogState.NetworkDialog(titleRes, titleExtra, bodyRes, bodyExtra) {
            dismissDialog()
            if (backOnDismiss) navigateByRoute("back")
        })
    }

    fun refreshPatronList() {
        // Storage carries out the request; this method only posts the state.
        _storageState.postValue(StorageState.RefreshPatronList)
    }

    fun storageUpdateState(state: StorageState?) {
        // Set at once on the main thread: a posted clear would overwrite a state that a response
        // posted meanwhile, such as the retrieved alerts.
        _storageState.value = state
    }

    fun storageAddPatron(patron: V3PatronAccount) {
        // Adding and removing accounts are posted to storage, which owns the stored list and
        // reports it back through updatePatronList.
        _storageState.postValue(StorageState.AddPatron(patron))
    }

    private fun storageRemovePatron(patron: V3PatronAccount) {
        _storageState.postValue(StorageState.RemovePatron(patron))
    }

    fun storageSilentRefreshPatronList(list: List<V3PatronAccount>, alerts: List<Alerts>) {
        // Refreshed accounts and their alerts go to storage together in one state.
        _storageState.postValue(StorageState.SilentRefreshPatronList(list, alerts))
    }

    fun showAlertTopicsFullScreen(): Boolean {
        // True only when the app was not launched before and no topics have been saved.
        return !previouslyLaunchedApp && !previouslySavedTopics
    }

    /**
     * Takes over the stored device info together with its topic ids. If none were stored,
     * deviceInfo gets the ids of topics whose topicRequired is exactly 1, with an empty string for
     * a topic without id, while previouslySelectedTopicIds stays empty; config must be set for
     * that case. The silent register and the alerts retrieve both read deviceInfo, so it is
     * assigned first.
     */
    fun initializeDeviceInfo(info: V3DeviceInfo, register: Boolean, previouslyLaunched: Boolean) {
        deviceInfo = info
        previouslySelectedTopicIds = info.topicIds
        previouslyLaunchedApp = previouslyLaunched
        if (previouslySelectedTopicIds.isEmpty()) {
            val topics = config.libraryConfiguration?.screenConfig?.alertTopicInformation?.topics ?: listOf()
            deviceInfo.topicIds = topics.filter { it.topicRequired == 1 }.map { it.topicId ?: "" }
        }
        requestV3AlertsRegister(true, false)
        requestV3AlertsRetrieve()
    }

    fun handleCustomButtonClick(selectorType: String?, arguments: SelectorArguments?, context: Context) {
        // Dispatches on the selector type text: SCREEN navigates to the argument's destination and
        // ACTION runs the custom action; a null type or one not listed does nothing.
        when (selectorType) {
            "SCREEN" -> handleCustomScreenClick(arguments?.destination)
            "DIALOG" -> TODO()
            "ACTION" -> handleCustomActionClick(arguments, context)
        }
    }

    private fun handleCustomScreenClick(destination: String?) {
        // A null destination does nothing.
        destination?.let {
            navigateByRoute(destination)
        }
    }

    private fun showBranchesSelectDialog(context: Context) {
        // Only this library's branches, unless the app itself is the library
        val branches = if (config.appCode != libcode) config.branches.filter { it.libcode == libcode } else config.branches
        
        // Choosing a branch replaces this dialog with that branch's contact options; cancelling
        // clears it.
        _dialogState.postValue(DialogState.BranchSelection(branches, { branch ->
            showBranchContactOptionsDialog(branch, context)
        }, { dismissDialog() }))
    }

    private fun showBranchContactOptionsDialog(branch: Branch, context: Context) {
        // The chosen type applies to this branch only: call and email build option lists from it,
        // and sms goes straight to the action with the branch's sms number and its prefix as the
        // message text. Any other type does nothing.
        _dialogState.postValue(DialogState.BranchContactOptions(branch, { type ->
             when (type) {
                "call" -> showCallOptionsForBranches(listOf(branch), context)
                "email" -> showEmailOptionsForBranches(listOf(branch), context)
                "sms" -> handleCustomActionClick(SelectorArguments(type = "sms", value = branch.smsNumber, prefix = branch.smsPrefix), context)
            }
        }, { dismissDialog() }))
    }

    /**
     * Each branch adds its listed phones and then a primary entry. One branch without extra phones
     * therefore gives exactly one option, which dials at once without a dialog.
     */
    private fun showCallOptionsForBranches(branches: List<Branch>, context: Context) {
        val callOptions = mutableListOf<SelectorArguments>()
        branches.forEach { branch ->
            branch.phones?.forEach {
                callOptions.add(SelectorArguments(label = it.displayName, type = "call", value = it.data))
            }
            // A non-blank extension is appended after a comma: phone 555-0100 with extension 12
            // becomes 555-0100,12, and a blank or null extension adds nothing.
            val extension = branch.primaryPhoneExtension?.let { if (it.isNotBlank()) ",$it" else "" } ?: ""
            callOptions.add(SelectorArguments(label = "${branch.name} Primary", type = "call", value = "${branch.primaryPhone}$extension"))
        }

        // Exactly one option acts at once; more than one, or none when the branch list is empty,
        // shows the picker dialog instead.
        if (callOptions.size == 1) {
            handleCustomActionClick(callOptions.first(), context)
        } else {
            _dialogState.postValue(DialogState.BranchOptions("call", callOptions, { args -> handleCustomActionClick(args, context) }, { dismissDialog() }))
        }
    }

    private fun showEmailOptionsForBranches(branches: List<Branch>, context: Context) {
        // Each branch adds its listed addresses and then its primary address; a single option
        // opens the mail chooser directly.
        val emailOptions = mutableListOf<SelectorArguments>()
        branches.forEach { branch ->
             branch.emails?.forEach {
                emailOptions.add(SelectorArguments(label = it.displayName, type = "email", value = it.data))
            }
            emailOptions.add(SelectorArguments(label = "${branch.name} Primary", type = "email", value = branch.primaryEmail))
        }

        if (emailOptions.size == 1) {
            handleCustomActionClick(emailOptions.first(), context)
        } else {
            _dialogState.postValue(DialogState.BranchOptions("email", emailOptions, { args -> handleCustomActionClick(args, context) }, { dismissDialog() }))
        }
    }
    
    private fun showDirectionsOptionsForBranches(branches: List<Branch>, context: Context) {
        // Each address part goes through appendNonBlank, the first five with a comma suffix and
        // the country last without one. A branch whose built address is blank is left out of the
        // options.
        val directionOptions = mutableListOf<SelectorArguments>()
        branches.forEach { branch ->
            val address = buildString {
                appendNonBlank(value = branch.address1, suffix = ", ")
                appendNonBlank(value = branch.address2, suffix = ", ")
                appendNonBlank(value = branch.city, suffix = ", ")
                appendNonBlank(value = branch.state, suffix = ", ")
                appendNonBlank(value = branch.zip, suffix = ", ")
                appendNonBlank(value = branch.country)
            }
            if (address.isNotBlank()) {
                directionOptions.add(SelectorArguments(label = branch.name, type = "directions", value = address))
            }
        }

        if (directionOptions.size == 1) {
            handleCustomActionClick(directionOptions.first(), context)
        } else {
            _dialogState.postValue(DialogState.BranchOptions("directions", directionOptions, { args -> handleCustomActionClick(args, context) }, { dismissDialog() }))
        }
    }
    
    private fun handleCustomActionClick(arguments: SelectorArguments?, context: Context) {
        // Same library filter as showBranchesSelectDialog: the app's own code shows all branches,
        // any other library code shows only the branches with that code.
        val currentBranches = if (config.appCode != libcode) config.branches.filter { it.libcode == libcode } else config.branches

        when (arguments?.type) {
            "call" -> {
                val number = arguments.value
                // A call, email or directions action without a value falls back to asking which
                // branch to use; an action with a value acts on it directly.
                if (number.isNullOrEmpty()) {
                    showCallOptionsForBranches(currentBranches, context)
                    return
                }
                // Dashes are removed before dialing, so 555-0100 becomes tel:5550100; ACTION_DIAL
                // only fills in the dialer and places no call.
                ContextCompat.startActivity(context, Intent(Intent.ACTION_DIAL, Uri.parse("tel:${number.replace("-", "")}")), null)
                return
            }
            "email" -> {
                val email = arguments.value
                if (email.isNullOrEmpty()) {
                    showEmailOptionsForBranches(currentBranches, context)
                    return
                }
                val intent = Intent(Intent.ACTION_SENDTO).apply {
                    // A bare "mailto:" URI with ACTION_SENDTO limits the chooser to mail apps, which
                    // take the recipient from EXTRA_EMAIL (an array), the subject and the text.
                    data = Uri.parse("mailto:")
                    putExtra(Intent.EXTRA_EMAIL, arrayOf(email))
                    putExtra(Intent.EXTRA_SUBJECT, arguments.subject ?: "")
                    putExtra(Intent.EXTRA_TEXT, arguments.message ?: "")
                }

                // Only the email launch is wrapped: a failure shows a short toast and sends a
                // non-urgent error log with the stack trace.
                try {
                    ContextCompat.startActivity(context, Intent.createChooser(intent, "Choose Email Client..."), null)
                } catch (e: Exception) {
                    Toast.makeText(context, "Something went wrong with email client", Toast.LENGTH_SHORT).show()
                    requestV3ErrorLogEntry(V3NetworkCore.networkCallParameters, "handleCustomActionClick", "email", e.stackTraceToString(), 0)
                }
            }
            "directions" -> {
                val address = arguments.value
                if (address.isNullOrEmpty()) {
                    showDirectionsOptionsForBranches(currentBranches, context)
                    return
                }
                // The address is URI-encoded into a maps search query, and the intent is pinned to
                // the maps app package, so other handlers of the link are not offered.
                val mapIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://www.google.com/maps/search/?api=1&query=${Uri.encode(address)}")).apply {
                    `package` = "com.google.android.apps.maps"
                }
                ContextCompat.startActivity(context, mapIntent, null)
            }
            "sms" -> {
                 // The number goes into an smsto URI and the prefix into the sms_body extra; a
                 // null prefix gives an empty message text.
                 val intent = Intent(Intent.ACTION_SENDTO).apply {
                    data = Uri.parse("smsto:${arguments.value}")
                    putExtra("sms_body", arguments.prefix ?: "")
                }
                ContextCompat.startActivity(context, intent, null)
            }
            "website", "chat" -> arguments.value?.let { openBrowser(it, context) }
            "contact" -> {
                // One branch goes straight to its contact options, more than one asks which branch
                // first, and none does nothing.
                if (currentBranches.size == 1) {
                    showBranchContactOptionsDialog(currentBranches.first(), context)
                } else if (currentBranches.size > 1) {
                    showBranchesSelectDialog(context)
                }
            }
        }
    }

    fun showScanISBNChoiceDialog() {
        // Scanning sets the camera state so the ISBN scanner starts and then closes this dialog;
        // online search replaces it with the manual ISBN entry dialog.
        _dialogState.postValue(DialogState.ScanISBNChoice(
            onScanBarcode = {
                setCameraState(CameraState.InitializeISBN)
                dismissDialog()
            },
            onOnlineSearch = { showScanISBNSearchDialog() },
            onCancel = { dismissDialog() }
        ))
    }

    fun showScanISBNSearchDialog() {
        // The dialog is closed before the search starts, so the search dialogs that follow are not
        // cleared by it.
        _dialogState.postValue(DialogState.ScanISBNSearch(
            onSearch = { isbn ->
                dismissDialog()
                searchCatalogByISBN(isbn)
            },
            onCancel = { dismissDialog() }
        ))
    }

    fun showScanISBNCameraDeniedDialog(openSettings: () -> Unit) {
        // The settings callback is passed on unchanged; only cancelling is handled here.
        _dialogState.postValue(DialogState.ScanISBNCameraDeniedDialog(
            onSettings = openSettings,
            onCancel = { dismissDialog() }
        ))
    }

    fun showSelfCheckoutCameraDeniedDialog(openSettings: () -> Unit) {
        _dialogState.postValue(DialogState.SelfCheckoutCameraDeniedDialog(
            onSettings = openSettings,
            onCancel = { dismissDialog() }
        ))
    }

    fun settingsCameraRestart() {
        // The refusal dialog closes; a new refusal shows it again
        dismissDialog()
        // The refusal state shows which scanner to restart: an ISBN refusal restarts the ISBN
        // scanner, and any other state restarts the self checkout scanner.
        if (cameraState.value == CameraState.ISBNCameraPermissionDenied) {
            setCameraState(CameraState.InitializeISBN)
        } else {
            setCameraState(CameraState.InitializeSelfCheckout)
        }
    }
    fun checkSelfCheckoutCamera() {
        setCameraState(CameraState.InitializeSelfCheckout)
    }
    fun checkISBNCamera() {
        setCameraState(CameraState.InitializeISBN)
    }

    fun setCameraPermission(isGranted: Boolean) {
        // cameraPermissionGranted only stores and returns what the UI passes in.
        cameraPermissionGranted = isGranted
    }

    fun cameraPermissionGranted(): Boolean {
        return cameraPermissionGranted
    }

    fun navigateToSelfCheckoutScreen() {
        // Clearing the results and the last ISBN before navigating means the first scan of the new
        // visit is not taken as a repeat of the previous visit.
        _selfCheckoutResults.postValue(emptyList())
        lastSelfCheckoutRequestISBN = ""
        navigateByRoute("selfCheckout")
    }

    fun addSelfCheckoutResponse(checkoutResponse: V3AccountSelfCheckoutResponseData) {
        // The new list starts from the value already set, so a response posted just before may not
        // be in it yet.
        val addedCheckout = ArrayList<V3AccountSelfCheckoutResponseData>()
        _selfCheckoutResults.value?.let{ selfCheckout ->
            addedCheckout.addAll(selfCheckout)
        }
        // Data-class equality keeps a repeated
        // identical response from being listed twice or raising a second error dialog; the list is
        // still re-posted and the log entry still written for the repeat.
        if (!addedCheckout.contains(checkoutResponse)) {
            addedCheckout.add(checkoutResponse)
            if (!checkoutResponse.success.getBoolean()) {
                // Only a failed response that is not already listed opens the error dialog, with
                // an empty message when none came back.
                _dialogState.postValue(DialogState.SelfCheckoutErrorDialog(checkoutResponse.errorMessage?:"", ::addSelfCheckoutResponseDismiss))
            }
        }
        _selfCheckoutResults.postValue(addedCheckout)
        // The log defaults success to 0, and a null barcode or home library is written as the text
        // null by toString.
        requestV3LogEntry("",
            listOf(
                V3LogSelfCheckoutParameters(checkoutResponse.success?: 0, checkoutResponse.itemInformation?.barcode.toString(), selectedAccount.value?.homeLibrary.toString())
            )
        )
    }

    /**
     * Builds an error report from deviceInfo and the given network call parameters and sends it as
     * a silent request, so it needs startViewModel to have run. The battery level is always sent
     * as 0.
     */
    @Suppress("SameParameterValue")
    private fun requestV3ErrorLogEntry(
        networkCallParameters: NetworkCallParameters,
        functionName: String,
        functionArgs: String,
        errorStackString: String = "",
        isHighPriority: Int = 0) {
        val deviceID = deviceInfo.deviceID
        val deviceName = deviceInfo.deviceName
        val deviceModel = deviceInfo.deviceModel
        val deviceOS = deviceInfo.deviceOS
        val deviceOSVersion = deviceInfo.deviceOSVersion
        val deviceAppVersion = deviceInfo.deviceAppVersion
        val browseURL = networkCallParameters.wsUrl
        val requestParams = networkCallParameters.postParams
        // Blank function details fall back to the call data: a blank functionName with a request
        // URL X reports X, and blank functionArgs report the post parameters.
        val callingFunction = functionName.ifBlank { browseURL }
        val callingFunctionArgs = functionArgs.ifBlank { requestParams }
        val networkErrorCode = networkCallParameters.httpCode
        val networkResponse = networkCallParameters.responseString
        val errorStackTrace = errorStackString
        val batteryLevel = 0
        val errorParams = V3ErrorLogRequestParameters(deviceID, deviceName, deviceModel, deviceOS, deviceOSVersion, deviceAppVersion, networkErrorCode, callingFunction, callingFunctionArgs, networkResponse, errorStackTrace, batteryLevel, isHighPriority)
        val request = V3ErrorLogPOSTRequest(appcode, libcode, errorParams)
        // The full request is written to logcat at info level.
        Log.i("Jordan", "requestV3ErrorLogEntry request: $request")
        networkCaller.request(NetworkRequest.SilentErrorLogReport(request))
    }

    /**
     * The same ISBN twice in a row is ignored, so repeated reads of one barcode check out once.
     * The ISBN is remembered even when no account is selected, so a repeat is ignored in that case
     * too.
     */
    fun selfCheckoutByISBN(isbn: String) {
        if (isbn != lastSelfCheckoutRequestISBN) {
            lastSelfCheckoutRequestISBN = isbn
            selectedAccount.value?.let{ account ->
                val request = account.toV3AccountRequest(appcode, libcode, isbn = isbn)
                showLoadingIndicator()
                networkCaller.request(NetworkRequest.AccountSelfCheckout(request))
            }
        }
    }

    fun searchCatalogByISBN(isbn: String) {
        // The scanner is left for the search page, where the result shows. The back stack is read,
        // not currentPage (set a frame later), so the next camera frame does not go back again.
        val navController = navigationManager.navHostController
        // Only while the scanner route is current: it goes back once, and if the route reached
        // then is not advancedSearch, it navigates there.
        if (navController?.currentDestination?.route == "scanISBN") {
            navigateByRoute("back")
            if (navController.currentDestination?.route != "advancedSearch") navigateByRoute("advancedSearch")
        }
        // Unlike a text search, which calls the network manager in a coroutine, an ISBN search
        // goes through networkCaller as CatalogSearchISBN; a Scan ISBN click with the ISBN is
        // logged after the request is sent.
        val params = V3CatalogSearchPOSTRequestParameters(isbn = isbn)
        val request = V3CatalogSearchPOSTRequest(appcode, libcode, parameters = params)
        showLoadingIndicator()
        networkCaller.request(NetworkRequest.CatalogSearchISBN(request))
        requestV3LogEntry("", listOf(V3LogButtonClickParameters("Scan ISBN", "Scan ISBN", isbn)))
    }

    /**
     * Writes function, action and message separated by single spaces at error or info level; blank
     * parts leave extra spaces.
     */
    fun logMessage(isError: Boolean = false, tag: String = "ViewModel", function: String = "", action: String = "", message: String = "") {
        if (isError) {
            Log.e(tag, "$function $action $message")
        } else {
            Log.i(tag, "$function $action $message")
        }
    }

    private var _carouselItems: V3CarouselItemsJSON? = null
    /**
     * Reads config, so it needs setConfig to have run.
     */
    fun showCarousel() = config.libraryConfiguration?.screenConfig?.home?.displayCarousel.getBoolean()
    fun getCarousel() = _carouselItems

    /**
     * Both setters use value rather than postValue, so they must run on the main thread, where
     * LiveData allows setValue.
     */
    fun setCameraState(state: CameraState?) {
        _cameraState.value = state
    }

    fun setLocationState(state: LocationState?) {
        _locationState.value = state
    }

    /**
     * True only for a known user position; a denial or no state gives false.
     */
    fun userLocationExists() = _locationState.value is LocationState.UserLocation

    /**
     * The list is returned unchanged unless a user location is known.
     */
    fun sortByUserLocation(branches: ArrayList<Branch>): ArrayList<Branch> {
        return _locationState.value.let{ locationState ->
            if (locationState is LocationState.UserLocation)
                sortByDistance(locationState.userLocation, branches)
            else
                branches
        }
    }

    /**
     * The flag is set after launching, so only the first call starts the setup; later calls do
     * nothing even if the permission has changed meanwhile.
     */
    fun locationCheck() {
        if (!locationChecked) {
            launchLocationSetup()
            locationChecked = true
        }
    }

    /**
     * After an earlier denial the permission is asked again; any other state, including none yet,
     * posts Initialize.
     */
    fun launchLocationSetup() {
        if (_locationState.value == LocationState.LocationPermissionDenied) {
            _locationState.postValue(LocationState.LaunchLocationPermissionRequest)
        } else {
            _locationState.postValue(LocationState.Initialize)
        }
    }

    /**
     * The browser button is enabled only for a non-blank URL; the default dismissal is a
     * ShowScheduledAlertDialogDismiss holding this ViewModel.
     */
    fun showScheduledAlertDialog(titleText: String, bodyText: String, urlString: String, context: Context, onDismiss: () -> Unit = ShowScheduledAlertDialogDismiss(this)) {
        _dialogState.postValue(
            DialogState.ScheduledAlert(titleText, bodyText, enableBrowserButton = urlString.isNotBlank(),
                onBrowserButton = { openBrowser(urlString, context) },
                onDismiss = onDismiss)
        )
    }

    fun showLocationDisabledDialog(openSettings: () -> Unit) {
        // The dismissal objects hold this ViewModel, so the dialog state can call back into it.
        _dialogState.postValue(DialogState.LocationDisabled(openSettings, ShowLocationDisabledDialogDismiss(this)))
    }

    fun showLocationPermissionDialog(openSettings: () -> Unit) {
        _dialogState.postValue(DialogState.LocationPermission(openSettings, ShowLocationPermissionDialogDismiss(this)))
    }

    fun showAccountErrorDialog() {
        _dialogState.postValue(DialogState.AccountError(ShowAccountErrorDialogDismiss(this)))
    }

    fun dismissDialog(text: String = "") {
        // postValue keeps only the last pending value, so a dialog posted right after this call in
        // the same callback replaces the pending null and is shown.
        _dialogState.postValue(null)
    }


    /**
     * Reporting is turned off only when the config's firebaseDisableAnalyticsReporting is exactly
     * 1; a missing system block keeps it on. A new NavigationManager is built on each call, and
     * Loaded is posted last, after config and navigationManager are both set. getCoreData calls
     * this from an IO coroutine, which posting allows.
     */
    fun setConfig(newConfig: V3Config) {
        config = newConfig
        firebaseReportingEnabled = !(config.libraryConfiguration?.screenConfig?.system?.let { system ->
            system.firebaseDisableAnalyticsReporting == 1
        } ?: false)
        navigationManager = NavigationManager(this, onScreenViewAnalytics = ReportScreenViewAction(this))
        _configState.postValue(ConfigState.Loaded(config))
    }

    /**
     * Reading the options also switches the source filter to that single source, so this call
     * changes searchParams. Any other source, including null text or an empty string, falls back
     * to ILSWS and the main search options.
     */
    fun getSearchOptions(sourceParameter: String): List<Options> {
        return when(sourceParameter) {
            "HOOPLA" -> {
                swapSearchFilterParamOption("source_parameter", "HOOPLA")
                config.hooplaParameters?.options?: emptyList()
            }
            "OVERDRIVE" -> {
                swapSearchFilterParamOption("source_parameter", "OVERDRIVE")
                config.overdriveParameters?.options?: emptyList()
            }
            "WORLDCAT" -> {
                swapSearchFilterParamOption("source_parameter", "WORLDCAT")
                config.worldCatParameters?.options?: emptyList()
            }
            else -> {
                swapSearchFilterParamOption("source_parameter", "ILSWS")
                config.searchParameters?.options?: emptyList()
            }
        }
    }
    /**
     * Returns true once for each new result set and clears the flag, so a second call returns
     * false.
     */
    fun shouldReloadSearchResults(): Boolean {
        if (reloadSearchResultList) {
            reloadSearchResultList = false
            return true
        }
        return false
    }

    fun shouldReloadEventResults(): Boolean {
        if (reloadEventResultList) {
            reloadEventResultList = false
            return true
        }
        return false
    }

    fun searchResultsReset() {
        // The term and the filter counter are cleared at once, but params and results are posted
        // as null, so code on the same main-thread pass still sees the old values.
        currentSearchTerm.value = ""
        filterCounter.value = 0
        _searchParams.postValue(null)
        _catalogSearchResults.postValue(null)
    }

    fun eventResultsReset() {
        // Unlike searchResultsReset, this leaves the shared search term unchanged.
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
        // A new HashMap is posted instead of changing the current one, built from the current
        // value or empty. Example: {format: [book]} with key collection and [adult] becomes
        // {format: [book], collection: [adult]}.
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
        // The term is added only if absent: format [book] plus dvd gives [book, dvd], and adding
        // book again posts nothing.
        val currentList = _searchParams.value?.get(optionParam) ?: emptyList()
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
        // A term that is not present posts nothing; remove deletes its first occurrence only.
        val currentList = _searchParams.value?.get(optionParam) ?: emptyList()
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
    fun swapSearchFilterParamOption(optionParam: String, term: String) {
        // Replaces the whole list for the key with the one term, e.g. source_parameter [HOOPLA]
        // becomes [OVERDRIVE].
        setSearchParams(optionParam, listOf(term))
    }
    fun swapEventFilterParamOption(optionParam: String, term: String) {
        setEventParams(optionParam, mutableListOf<String>().apply { add(term) })
    }
    fun setSelectedBranch(branch: Branch) {
        _selectedBranch.postValue(branch)
    }
    //function to handle selected library branch
    fun onClickLibraryBranch(branch: Branch) {
        // Sends a Firebase user_interaction event, then sets the branch and its title and opens
        // the details route; no server log is written for this click.
        val logLibraryBranch = bundleOf(
            "action" to "Library Branch Details",
            "branch_name" to branch.name
        )
        reportFirebaseAnalyticEvent("user_interaction", logLibraryBranch)

        setSelectedBranch(branch)
        // creates standalone page to populate branch details
        setSelectedBranchTitle(branch.name)
        navigateByRoute("libraryInformationDetails")
    }
    fun drawerClosed() {
        // Only the advanced search and events routes start a search when the drawer closes, so
        // filter changes made in the drawer apply then.
        val currentRoute = navigationManager.currentPage.value.route
        if (currentRoute == "advancedSearch") startCatalogSearch()
        else if (currentRoute == "events") startEventSearch()
    }
    //clears the search term from the search bar
    fun clearCurrentSearchTerm(){
        currentSearchTerm.value = ""
    }
    fun startCatalogSearch() {
        // The query is written into the map held by the LiveData, since value returns that same
        // map and not a copy, and the same map is then posted. An empty term sets query to [""],
        // and getV3SearchResults then returns without searching or logging, while the Firebase
        // event below is still sent.
        val newSearchParams = _searchParams.value ?: hashMapOf<String, List<String>>()
        newSearchParams["query"] = listOf(currentSearchTerm.value)
        getV3SearchResults(newSearchParams)
        _searchParams.postValue(newSearchParams)

        val logSearchParams = bundleOf("query" to newSearchParams["query"])
        reportFirebaseAnalyticEvent("catalog_search", logSearchParams)
    }
    fun startEventSearch() {
        // Unlike the catalog search, an empty term still searches. For the Firebase event the
        // filter lists are joined with the identity text functions, and a missing filter gives a
        // null entry.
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
        // Logs the click to Firebase and to the server, then loads the details and navigates
        // through getItemDetails before posting the item as selected.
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
        // Same flow as a carousel click; the data source is added to the Firebase event and the
        // title becomes the button id of the server log.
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
        // Clears the previous item's details, similar items and recommendations first, then starts
        // three separate requests; navigation happens at once, before any of them answers.
        itemDetailsReset()

        getV3ItemDetails(searchResult)
        getV3Similar(searchResult)
        getV3ItemRecommendations(searchResult)

        navigateByRoute("catalogDetails", searchResult.title ?: "")
    }
    fun showNoResultsDialog() {
        // The dismissal class holds this ViewModel; the message is the fixed ISBN no-results text.
        _dialogState.postValue(
            DialogState.SearchResult(
                msg = R.string.your_isbn_search_returned_no_results,
                onDismiss = ShowNoResultsDialogDismiss(this)
            )
        )
    }
    // Retrieve the summary of the selected account
    fun retrieveV3AccountSummary(){
        // Does nothing when no account is selected.
        getV3AccountSummary()
    }
    // Shows the branch as defined in config if it's found
    // If it's not, just do the raw value
    fun retrieveHomeLibrary(code: String) =
        config.pickupLocations.firstOrNull { it.value == code }?.name ?: code
    fun removeAccountDialog(account: V3PatronAccount) {
        // The dialog only asks for confirmation; removal happens in removeAccount when the remove
        // button is pressed.
        _dialogState.postValue(
            DialogState.AccountRemove(
                onRemoveClicked = {
                    removeAccount(account)
                },
                onDismiss = RemoveAccountDialogDismiss(this)
            )
        )
    }
    fun selectAccount(account: V3PatronAccount, destination: String = "") {
        // Previous results are cleared before the new account is selected, then the destination,
        // empty by default, is passed to navigateByRoute.
        clearUserAccountResults()
        selectedAccount.value = account

        navigateByRoute(destination)
    }
    private fun removeAccount(account: V3PatronAccount) {
        // The selection is cleared only when the removed account equals the selected one; storage
        // then removes it and reports the new list back.
        if (selectedAccount.value == account) selectedAccount.value = null
        storageRemovePatron(account)
        dismissDialog("Account Removed")

        val logAction = bundleOf("action" to "Remove Account")
        reportFirebaseAnalyticEvent("user_interaction", logAction)

        requestV3LogEntry(
            navigationManager.currentPage.value.loggingIdentifier, listOf(
                V3LogButtonClickParameters(
                    "Remove Account",
                    "Remove Account",
                    ""
            )))
    }
    fun performAccountLogin(barcode: String, pin: String) {
        // The barcode and PIN are sent as typed; the loading indicator stays until the network
        // caller reports back.
        val request = V3AccountPOSTRequest(
            appcode = appcode,
            libcode = libcode,
            parameters = V3AccountPOSTRequestParameters(
                barcode = barcode,
                pin = pin
            )
        )
        showLoadingIndicator()
        networkCaller.request(NetworkRequest.AccountLogin(request))
    }

    /**
     * Compares barcodes only and returns false when no accounts are loaded; two accounts without a
     * barcode compare as equal under ==.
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

    /**
     * One login request per stored patron, all sent as one batch without the loading indicator; a
     * patron without a barcode is sent with an empty one.
     */
    fun silentRefreshPatronList(patrons: List<V3PatronAccount>) {
        val loginRequests = arrayListOf<V3AccountPOSTRequest>()
        patrons.forEach {
            loginRequests.add(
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
        networkCaller.request(NetworkRequest.SilentRefreshPatronList(loginRequests))
    }

    /**
     * shouldReloadFinesFees, shouldReloadReadingHistory and shouldReloadMyHolds each return true
     * once per page that set their flag.
     */
    fun shouldReloadFinesFees() = if (reloadFinesFeesResultList) {
        reloadFinesFeesResultList = false
        true
    } else {
        false
    }

    fun shouldReloadReadingHistory() = if (reloadReadingHistoryResultList) {
        reloadReadingHistoryResultList = false
        true
    } else {
        false
    }

    fun readingHistoryCardClicked(readingHistory: V3ReadingHistoryResult) {
        // Builds a search result from the history entry so the catalog details flow can be reused;
        // no analytics or log entry is sent for this click.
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

    fun shouldReloadMyHolds() = if (reloadMyHoldsResultList) {
        reloadMyHoldsResultList = false
        true
    } else {
        false
    }

    /**
     * Unlike requestV3ErrorLogEntry, this report names the current page as the function and
     * carries no request or response data.
     */
    fun sendErrorLog(errorStackString: String) {
        val deviceID = deviceInfo.deviceID
        val deviceName = deviceInfo.deviceName
        val deviceModel = deviceInfo.deviceModel
        val deviceOS = deviceInfo.deviceOS
        val deviceOSVersion = deviceInfo.deviceOSVersion
        val deviceAppVersion = deviceInfo.deviceAppVersion
        val pageName = navigationManager.currentPage.value.loggingIdentifier
        // The network error code, battery level and priority are always sent as 0 from here.
        val networkErrorCode = 0
        val batteryLevel = 0
        val isHighPriority = 0
        val errorLogRequestParameters = V3ErrorLogRequestParameters(deviceID, deviceName, deviceModel, deviceOS, deviceOSVersion,
            deviceAppVersion, networkErrorCode, pageName, "", "", errorStackString, batteryLevel, isHighPriority)
        val errorLogPOSTRequest = V3ErrorLogPOSTRequest(appcode, libcode, errorLogRequestParameters)
        networkCaller.request(NetworkRequest.SilentErrorLogReport(errorLogPOSTRequest))
    }

    // Sends a silent log entry; the last object of each log parameter type in logEntries is used
    private fun requestV3LogEntry(screenName: String?, logEntries: List<Any>) {

        // One variable per entry type; when logEntries holds two entries of one type the later one
        // wins, so two button clicks log only the second, and objects of other types are dropped.
        var logEntryRequestItem: V3LogRequestItemParameters? =  null
        var logEntryButtonClick: V3LogButtonClickParameters? =  null
        var logEntryCatalogSearch: V3LogCatalogSearchParameters? =  null
        var logEntryEventSearch: V3LogEventSearchParameters? =  null
        var logEntryAddAccount: V3LogAddAccountParameters?=  null
        var logEntryManageAccount: V3LogManageAccountParameters?=  null
        var logEntrySelfCheckout: V3LogSelfCheckoutParameters? = null

        for (i in logEntries.indices) {
            when (val entry= logEntries[i]) {
                is V3LogRequestItemParameters -> {
                    logEntryRequestItem = entry
                }
                is V3LogButtonClickParameters -> {
                    logEntryButtonClick = entry
                }
                is V3LogCatalogSearchParameters -> {
                    logEntryCatalogSearch = entry
                }
                is V3LogEventSearchParameters -> {
                    logEntryEventSearch = entry
                }
                is V3LogAddAccountParameters -> {
                    logEntryAddAccount = entry
                }
                is V3LogManageAccountParameters -> {
                    logEntryManageAccount = entry
                }
                is V3LogSelfCheckoutParameters -> {
                    logEntrySelfCheckout = entry
                }
            }
        }

        val deviceID = deviceInfo.deviceID
        val deviceName = deviceInfo.deviceName
        val deviceModel = deviceInfo.deviceModel
        val deviceOS = deviceInfo.deviceOS
        val deviceOSVersion = deviceInfo.deviceOSVersion
        val deviceAppVersion = deviceInfo.deviceAppVersion

        // Types that were not in logEntries are sent as null.
        val logParameters=
            V3LogParameters(screenName, logEntryRequestItem, logEntryButtonClick, logEntryCatalogSearch,
                logEntryEventSearch, logEntryAddAccount, logEntryManageAccount, logEntrySelfCheckout)

        val logRequestParameters = V3LogRequestParameters(deviceID, deviceName, deviceModel, deviceOS,
            deviceOSVersion, deviceAppVersion, logParameters)
        val postLogEntryRequest =
            V3LogPOSTRequest(appcode, libcode, logRequestParameters)

        // The full request is written to logcat at info level.
        Log.i("Sam", "requestV3LogEntry request: $postLogEntryRequest")

        networkCaller.request(NetworkRequest.SilentLogReport(postLogEntryRequest))
    }

    ///////////////////////////////////////////////////
    // MyHolds
    ///////////////////////////////////////////////////

    private fun getSelectedHoldsRecordIds(): List<String> {
        // Holds without a record id are skipped, and the order in which holds were selected is
        // kept.
        val recordIds = arrayListOf<String>()
        myHoldsSelectedItems.forEach { item ->
            item.recordId?.let { id ->
                recordIds.add(id)
            }
        }
        return recordIds
    }

    fun resetSelectedHolds() {
        // Only empties the list; the items' own selected flags keep their values.
        myHoldsSelectedItems.clear()
    }

    private fun getSelectedCheckoutsRecordIds(): List<String> {
        val recordIds = arrayListOf<String>()
        myCheckoutsSelectedItems.forEach { item ->
            item.recordId?.let { id ->
                recordIds.add(id)
            }
        }
        return recordIds
    }

    fun myHoldsManageSelected() {
        // An empty selection, or one whose holds have no record ids, shows the nothing-selected
        // dialog. Otherwise the ids are taken now, so later selection changes do not reach the
        // suspend, unsuspend and cancel actions, while the pickup change is given the live
        // selection list. Suspending asks for dates only when allowSuspendHoldsByDate is on.
        val recordIds = getSelectedHoldsRecordIds()
        if (recordIds.isEmpty()) {
            _dialogState.postValue(DialogState.NoItemsSelected(MyHoldsNoItemsSelectedDismiss(this)))
        }
        else {
            _dialogState.postValue(DialogState.MyHoldsManageSelected(
                getBoolean(config.libraryConfiguration?.screenConfig?.myAccount?.allowSuspendHolds),
                getBoolean(config.libraryConfiguration?.screenConfig?.myAccount?.allowModifyHolds),
                {
                    //If user is allowed to specify suspended until date
                    if (getBoolean(config.libraryConfiguration?.screenConfig?.myAccount?.allowSuspendHoldsByDate)) {
                        _dialogState.postValue(
                            DialogState.MyHoldsSuspendWithDate(
                                MyHoldsSuspendWithDateConfirm(this, recordIds),
                                MyHoldsSuspendWithDateDismiss(this))
                        )
                    } else {
                        requestV3MyHoldsSuspendItem(recordIds)
                    }
                },
                { requestV3MyHoldsUnSuspendItems(recordIds) },
                { myHoldsModifyPickup(myHoldsSelectedItems, recordIds) },
                { requestV3MyHoldsCancelItems(recordIds) },
                MyHoldsManageDialogDismiss(this)
            ))
        }
    }

    fun myHoldsItemSelected(item: V3MyHoldsResult) {
        // The flag is flipped first and decides whether the item joins or leaves the selection, so
        // the two always agree for items toggled here.
        item.selected = !item.selected
        if (item.selected) {
            myHoldsSelectedItems.add(item)
        } else {
            myHoldsSelectedItems.remove(item)
        }
    }

    fun myHoldsItemEditItem(item: V3MyHoldsResult) {
        // Offers the same actions as the multi-select dialog for one hold; a hold without a record
        // id is sent with an empty string.
        _dialogState.postValue(DialogState.MyHoldsEditItem(
            getBoolean(config.libraryConfiguration?.screenConfig?.myAccount?.allowSuspendHolds),
            getBoolean(config.libraryConfiguration?.screenConfig?.myAccount?.allowModifyHolds),
            {
                //If user is allowed to specify suspended until date
                if (getBoolean(config.libraryConfiguration?.screenConfig?.myAccount?.allowSuspendHoldsByDate)) {
                    _dialogState.postValue(DialogState.MyHoldsSuspendWithDate(
                            MyHoldsSuspendWithDateConfirm(this, listOf(item.recordId ?: "")),
                            MyHoldsSuspendWithDateDismiss(this))
                        )
                } else {
                    requestV3MyHoldsSuspendItem(listOf(item.recordId ?: ""))
                }
            },
            {
                requestV3MyHoldsUnSuspendItems(listOf(item.recordId ?: ""))
            },
            {
                myHoldsModifyPickup(listOf(item), listOf(item.recordId ?: ""))
            },
            {
                requestV3MyHoldsCancelItems(listOf(item.recordId ?: ""))
            },
            MyHoldsManageDialogDismiss(this),
        ))
    }

    private fun myHoldsModifyPickup(items: List<V3MyHoldsResult>, recordIds: List<String>) {
        // Every configured pickup location is offered, and the chosen one is passed on as text
        // with the record ids.
        _dialogState.postValue(DialogState.MyHoldsModifyPickup(
            items,
            config.pickupLocations,
            { pickupLocation -> requestV3MyHoldsModifyPickupLocation(pickupLocation, recordIds) },
            MyHoldsModifyPickupDismiss(this)))
    }

    // Returns true once after a reload was requested, then clears the flag
    fun shouldReloadMyCheckouts(): Boolean {
        if (reloadMyCheckoutsResultList) {
            reloadMyCheckoutsResultList = false
            return true
        }
        return false
    }

    // Methods
    fun myCheckoutsRenewSelected() {
        // Offers three choices: renew selected, renew all and cancel. With nothing selected, the
        // dismiss and the nothing-selected dialog are both posted before the main thread applies
        // them, and since postValue keeps the last value, the nothing-selected dialog is shown.
        _dialogState.postValue(
            DialogState.MyCheckoutsRenewSelected(
                {
                    if (myCheckoutsSelectedItems.isNotEmpty()) {
                        val selectedRecordIds = getSelectedCheckoutsRecordIds()
                        requestV3MyCheckoutsRenewItems(selectedRecordIds)
                    } else {
                        dismissDialog()
                        _dialogState.postValue(DialogState.NoItemsSelected { dismissDialog() })
                    }
                },
                {
                    requestV3MyCheckoutsRenewAllItems()
                },
                {
                    dismissDialog()
                }
            )
        )
    }

    fun myCheckoutsItemSelected(item: V3MyCheckoutsResult) {
        // Same rule as for holds: the selected flag and membership of the list change together.
        item.selected = !item.selected

        if (item.selected) {
            myCheckoutsSelectedItems.add(item)
        } else {
            myCheckoutsSelectedItems.remove(item)
        }
    }

    fun resetSelectedCheckouts() {
        myCheckoutsSelectedItems.clear()
    }

    fun myCheckoutsItemRenewItem(item: V3MyCheckoutsResult) {
        // Renews one item right away without a confirming dialog; a missing record id is sent as
        // an empty string.
        requestV3MyCheckoutsRenewItems(listOf(item.recordId ?: ""))
    }

    fun resetItemRequestScreenState() {
        // Returns to the account step with the stored accounts, or an empty list when none are
        // loaded.
        val accounts = allAccounts.value ?: emptyList()
        itemRequestState.value = ItemRequestState.AccountSelection(accounts)
    }

    fun updateSelectedCatalogItemId(itemId: String) {
        val currentItem = selectedCatalogItem.value
        // Keeps the other fields of the selected item and changes only the record id; with no
        // selection, a result holding just that id is posted.
        val newItem = currentItem?.copy(recordId = itemId) ?: V3CatalogSearchResult(recordId = itemId)
        _selectedCatalogItem.postValue(newItem)
    }

    /**
     * Only the location and volume steps place a hold; a missing pickup location is sent as an
     * empty PickupLocations, and the record id is read from the selected item when this is called.
     */
    fun placeItemHold() {
        // Get the currently selected catalog item
        val itemId = selectedCatalogItem.value?.recordId ?: ""


        when (val state = itemRequestState.value) {
            is ItemRequestState.LocationSelection -> {
                // Place hold using the selected account and location
                val patronAccount = state.patronAccount
                val selectedLocation = state.pickupLocation ?: PickupLocations()

                requestV3MyAccountPlaceHold(
                    patronAccount = patronAccount,
                    itemID = itemId,
                    pickupLocation = selectedLocation,
                    volume = null
                )
            }
            is ItemRequestState.VolumeSelection -> {
                // Place hold using the selected account, location and volume
                val patronAccount = state.patronAccount
                val selectedLocation = state.pickupLocation ?: PickupLocations()

                requestV3MyAccountPlaceHold(
                    patronAccount = patronAccount,
                    itemID = selectedCatalogItem.value?.recordId ?: "",
                    pickupLocation = selectedLocation,
                    volume = state.selectedVolume
                )
            }
            else -> {
                // No action needed while an account is still being selected
            }
        }
    }

    fun getHomeCarouselItems() {
        // The fetch is skipped when results are already held.
        getV3HomeCarouselItems()
    }

    fun getAllCarouselItems() {
        getV3AllCarouselItems()
    }

    // Initialize / Fetch Data
    fun startViewModel(cachedConfig: V3Config, selectedLibrary: Library?, baseUrl: String?) {
        // Loading replaces Start before any network work begins.
        _configState.postValue(ConfigState.Loading)

        // Library information
        val selectedLibCode = selectedLibrary?.libcode ?: (cachedConfig.libraries?.firstOrNull()?.libcode ?: "")
        appcode = cachedConfig.appCode ?: ""
        // libcode comes from the chosen library, otherwise from the first library of the cached
        // config, otherwise it is empty.
        libcode = selectedLibCode
        lastUpdated = cachedConfig.lastUpdated ?: 0

        // Network
        networkManager = V3NetworkInterfaceManager(appcode, libcode, baseUrl)
        // The caller receives this ViewModel so it can hand results back through the public update
        // methods.
        networkCaller = V3NetworkCaller(networkManager, this)

        // getCoreData reads appcode, libcode and networkManager, so it runs only after they are
        // set.
        getCoreData(cachedConfig)
        // Storage is told to initialise right after the config request starts, not after it
        // finishes.
        _storageState.postValue(StorageState.Initialize)
    }

    /**
     * Hides the indicator first. When the message contains Unable to resolve host, the manager and
     * caller are rebuilt without the base URL and with the extra true flag, and the high-priority
     * error log then goes out through the new caller with the last call's parameters.
     */
    fun handleFailedNetworkCall(e: Exception? = null) {
        hideLoadingIndicator()

        if (e?.message?.contains("Unable to resolve host") == true) {
            networkManager = V3NetworkInterfaceManager(appcode, libcode, null, true)
            networkCaller = V3NetworkCaller(networkManager, this)
        }

        requestV3ErrorLogEntry(V3NetworkCore.networkCallParameters, "", "", "", 1)
    }

    // Fetch Core data
    private fun getCoreData(cachedConfig: V3Config) {
        // Runs on the IO dispatcher. The full config is fetched when the cached one belongs to
        // another library or the server timestamp is newer; a missing server timestamp counts as
        // Int.MAX_VALUE and always fetches. Example: cached 100 and server 120 fetch, while cached
        // 100 and server 100 reuse the cache.
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val v3CoreRequest = V3CoreRequest(appcode, libcode)
                val serverLastUpdated = networkManager.getV3ConfigLastUpdated(v3CoreRequest).lastUpdated ?: Int.MAX_VALUE
                val cachedConfigLastUpdated = cachedConfig.lastUpdated ?: 0

                val shouldGetCompleteConfig = (cachedConfig.libraryConfiguration?.libCode != libcode) ||
                        serverLastUpdated > cachedConfigLastUpdated

                if (!shouldGetCompleteConfig) {
                    // The cached config is serialised again so rawConfig always holds text,
                    // whichever path is taken.
                    rawConfig = Gson().toJson(cachedConfig)
                    setConfig(cachedConfig)
                    return@launch
                }

                val response = networkManager.getV3ConfigString(v3CoreRequest)
                // The body is read as text once, kept as rawConfig and parsed with Gson; a missing
                // body posts NetworkError instead.
                val rawJson = response.body()?.string()

                if (rawJson != null) {
                    rawConfig = rawJson
                    val newConfig = Gson().fromJson(rawJson, V3Config::class.java)
                    setConfig(newConfig)
                } else {
                    _configState.postValue(ConfigState.NetworkError)
                }

            } catch (e: Exception) {
                // Any failure, the timestamp call included, posts NetworkError and sends a
                // high-priority error log with the stack trace.
                _configState.postValue(ConfigState.NetworkError)
                Log.e("Error", "Something went wrong. Please try again")

                requestV3ErrorLogEntry(V3NetworkCore.networkCallParameters, "getCoreData", "", e.stackTraceToString(), 1)
            }
        }
    }

    fun loadMobileCardForm() {
        // Runs on the IO dispatcher and posts the response as it came; a failure posts null and
        // sends a non-urgent error log under the name loadHtmlForm.
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val response = networkManager.requestMobileCardForm(MobileCardFormPOSTRequest(appcode, libcode))
                _mobileCardForm.postValue(response)
            } catch (e: Exception) {
                _mobileCardForm.postValue(null)
                Log.e("Error", "Something went wrong. Please try again")
                requestV3ErrorLogEntry(
                    networkCallParameters = V3NetworkCore.networkCallParameters,
                    functionName = "loadHtmlForm",
                    functionArgs = "",
                    errorStackString = e.stackTraceToString(),
                    isHighPriority = 0
                )
            }
        }
    }

    private fun getV3AccountSummary() {
        // Does nothing when no account is selected; the loading indicator stays until the caller
        // reports back.
        selectedAccount.value?.let { account ->
            val params = account.toV3AccountRequest(appcode, libcode)
            showLoadingIndicator()
            networkCaller.request(NetworkRequest.AccountGetSummary(params))
        }
    }

    /**
     * Offset 0 asks for a first page; any positive offset marks the request as additional data for
     * the network caller. The reading history, holds and checkouts methods below follow the same
     * rule.
     */
    fun getV3FinesFees(offset: Int = 0) {
        selectedAccount.value?.let { account ->
            val params = account.toV3AccountRequest(appcode, libcode, offset = offset)
            showLoadingIndicator()
            networkCaller.request(NetworkRequest.AccountGetFinesFees(params), isAdditionalDataRequest = (offset > 0))
        }
    }

    // Continues from the number of results already loaded
    fun getAdditionalFinesFeesResults() {
        // The offset is the number already loaded: with 50 entries held the next request starts at
        // 50, and with none it starts at 0.
        getV3FinesFees(_finesFeesResults.value?.size ?: 0)
    }

    fun getV3ReadingHistory(offset: Int = 0) {
        selectedAccount.value?.let { account ->
            val params = account.toV3AccountRequest(appcode, libcode, offset = offset)
            showLoadingIndicator()
            networkCaller.request(NetworkRequest.AccountGetReadingHistory(params), isAdditionalDataRequest = (offset > 0))
        }
    }

    fun getAdditionalV3ReadingHistoryResults() {
        getV3ReadingHistory(_readingHistoryResults.value?.size ?: 0)
    }

    fun getV3MyHolds(offset: Int = 0) {
        selectedAccount.value?.let { account ->
            val params = account.toV3AccountRequest(appcode, libcode, offset = offset)
            showLoadingIndicator()
            networkCaller.request(NetworkRequest.AccountGetHolds(params), isAdditionalDataRequest = (offset > 0))
        }
    }

    fun getAdditionalV3MyHoldsResults() {
        getV3MyHolds(_myHoldsResults.value?.size ?: 0)
    }

    fun getV3MyCheckouts(offset: Int = 0) {
        selectedAccount.value?.let { account ->
            val params = account.toV3AccountRequest(appcode, libcode, offset = offset)
            showLoadingIndicator()
            networkCaller.request(NetworkRequest.AccountGetCheckouts(params), isAdditionalDataRequest = (offset > 0))
        }
    }

    fun getAdditionalV3MyCheckouts() {
        getV3MyCheckouts(_myCheckoutsResults.value?.size ?: 0)
    }

    /**
     * With a selected account it sends the suspend request and an extra log that holds only the
     * API count; in every case a second log with the click and the same count goes out under the
     * current page.
     */
    private fun requestV3MyHoldsSuspendItem(recordIds: List<String>) {
        dismissDialog()
        selectedAccount.value?.let { account ->
            val params = account.toV3AccountRequest(appcode, libcode, itemRecordIds = recordIds, offset = 0)
            Log.i("Morgan", "requestV3MyHoldsSuspendItem request")
            showLoadingIndicator()
            networkCaller.request(NetworkRequest.AccountHoldsSuspendItems(params))
            requestV3LogEntry(screenName = "", logEntries = listOf(V3LogManageAccountParameters(holdsSuspendAPICallsMade = 1)))
        }
        requestV3LogEntry(screenName = navigationManager.currentPage.value.loggingIdentifier, logEntries = listOf(V3LogButtonClickParameters("Suspend Holds(s)", function = "Suspend Holds(s)", details = recordIds.joinToString()), V3LogManageAccountParameters(holdsSuspendAPICallsMade = 1)))
    }

    /**
     * Public because the date dialog's confirm action calls it with the dates the user chose and
     * the ids captured when the dialog opened.
     */
    fun requestV3MyHoldsSuspendItemWithDate(startDate : String, endDate: String, recordIds: List<String>) {
        dismissDialog()
        selectedAccount.value?.let { account ->
            val params = account.toV3AccountRequest(appcode, libcode, itemRecordIds = recordIds, offset = 0)
            showLoadingIndicator()
            networkCaller.request(NetworkRequest.AccountHoldsSuspendItemsWithDate(params, startDate, endDate))
        }
        requestV3LogEntry(screenName = navigationManager.currentPage.value.loggingIdentifier, logEntries = listOf(V3LogButtonClickParameters("Suspend Holds(s)", function = "Suspend Holds(s)", details = recordIds.joinToString()), V3LogManageAccountParameters(holdsSuspendAPICallsMade = 1)))
    }

    /**
     * The log is written even when no account is selected and nothing is sent.
     */
    private fun requestV3MyHoldsUnSuspendItems(recordIds: List<String>) {
        dismissDialog()
        selectedAccount.value?.let { account ->
            val params = account.toV3AccountRequest(appcode, libcode, itemRecordIds = recordIds, offset = 0)
            Log.i("Morgan", "requestV3MyHoldsUnSuspendItems request")
            showLoadingIndicator()
            networkCaller.request(NetworkRequest.AccountHoldsUnSuspendItems(params))
        }
        requestV3LogEntry(screenName = navigationManager.currentPage.value.loggingIdentifier, logEntries = listOf(V3LogButtonClickParameters("Un-Suspend Holds(s)", function = "Un-Suspend Holds(s)", details = recordIds.joinToString()), V3LogManageAccountParameters(holdsUnsuspendAPICallsMade = 1)))
    }

    private fun requestV3MyHoldsModifyPickupLocation(pickupLocation: String, recordIds: List<String>) {
        dismissDialog()
        selectedAccount.value?.let { account ->
            val params = account.toV3AccountRequest(appcode, libcode, itemRecordIds = recordIds, pickupLocation = pickupLocation, offset = 0)
            Log.i("Morgan", "requestV3MyHoldsModifyPickupLocation request")
            showLoadingIndicator()
            networkCaller.request(NetworkRequest.AccountHoldsModifyPickupLocation(params))
        }
        // Logged outside the account check; recordIds are joined with commas for the details.
        requestV3LogEntry(screenName = navigationManager.currentPage.value.loggingIdentifier, logEntries = listOf(V3LogButtonClickParameters("Modify Holds(s)", function = "Modify Holds(s)", details = recordIds.joinToString()), V3LogManageAccountParameters(holdsModifyPickupLocationAPICallsMade = 1)))
    }

    /**
     * Starts from the account request with no record ids, then sets the item id, the pickup
     * location value and the volume id on its parameters. The log writes a null location value or
     * volume id as the text null.
     */
    private fun requestV3MyAccountPlaceHold(patronAccount: V3PatronAccount, itemID: String, pickupLocation: PickupLocations, volume: Volume?) {
        val params = patronAccount.toV3AccountRequest(appcode, libcode, itemRecordIds = listOf(), offset = 0)
        params.parameters.itemId = itemID
        params.parameters.pickupLocation = pickupLocation.value
        params.parameters.volumeId = volume?.volumeId
        Log.i("Morgan", "requestV3MyAccountPlaceHold request")
        showLoadingIndicator()
        networkCaller.request(NetworkRequest.AccountPlaceHold(params))
        requestV3LogEntry(screenName = navigationManager.currentPage.value.loggingIdentifier, logEntries = listOf(V3LogRequestItemParameters(itemID = itemID, pickupLocationID = pickupLocation.value.toString(), volumeID = volume?.volumeId.toString())))
    }

    /**
     * The record ids travel as checkIds with page 0; an empty list sends an empty selection.
     */
    private fun requestV3MyCheckoutsRenewItems(recordIds: List<String>) {
        dismissDialog()
        selectedAccount.value?.also { account ->
            val request = account.toV3AccountRequest(
                appcode = appcode,
                libcode = libcode,
                checkIds = recordIds,
                page = 0
            )
            Log.i("Rowan", "requestV3MyCheckoutsRenewItems request: $request")
            showLoadingIndicator()
            networkCaller.request(NetworkRequest.AccountCheckoutsRenewItems(request))
        }
        // Logged whether or not a request went out.
        requestV3LogEntry(
            navigationManager.currentPage.value.loggingIdentifier,
            listOf(
                V3LogButtonClickParameters(
                    buttonId = "Renew Item(s)",
                    function = "Renew Item(s)",
                    details = recordIds.joinToString()
                ),
                V3LogManageAccountParameters(renewItems = 1)
            )
        )
    }


    /**
     * Renew all sends an empty checkIds list as a separate request type, and the log has no
     * details.
     */
    private fun requestV3MyCheckoutsRenewAllItems() {
        dismissDialog()
        selectedAccount.value?.also { account ->
            val request = account.toV3AccountRequest(
                appcode = appcode,
                libcode = libcode,
                checkIds = emptyList(),
                page = 0
            )
            Log.i("Rowan", "requestV3MyCheckoutsRenewAllItems request: $request")
            showLoadingIndicator()
            networkCaller.request(NetworkRequest.AccountCheckoutsRenewAllItems(request))
        }

        requestV3LogEntry(
            navigationManager.currentPage.value.loggingIdentifier,
            listOf(
                V3LogButtonClickParameters(
                    buttonId = "Renew All",
                    function = "Renew All",
                    details = ""
                ),
                V3LogManageAccountParameters(renewItems = 1)
            )
        )
    }


    /**
     * Hold cancellation sends the record ids as checkIds, the same field the renew requests use.
     */
    private fun requestV3MyHoldsCancelItems(recordIds: List<String>) {
        dismissDialog()
        selectedAccount.value?.also { account ->
            val request = account.toV3AccountRequest(
                appcode = appcode,
                libcode = libcode,
                checkIds = recordIds,
                page = 0
            )
            Log.i("Rowan", "requestV3MyHoldsCancelItems request: $request")
            showLoadingIndicator()
            networkCaller.request(NetworkRequest.AccountHoldsCancelItems(request))
        }
        requestV3LogEntry(
            navigationManager.currentPage.value.loggingIdentifier,
            listOf(
                V3LogButtonClickParameters(
                    buttonId = "Cancel Hold(s)",
                    function = "Cancel Hold(s)",
                    details = recordIds.joinToString()
                ),
                V3LogManageAccountParameters(cancelHolds = 1)
            )
        )
    }

    /**
     * Sends the whole device info with the current topic ids; a silent request shows no loading
     * indicator.
     */
    private fun requestV3AlertsRegister(isSilentRequest: Boolean, navigateBackOnSave: Boolean) {
        val parameters = V3AlertsRequestParameters(
            deviceInfo.deviceID,
            deviceInfo.deviceName,
            deviceInfo.deviceModel,
            deviceInfo.deviceOS,
            deviceInfo.deviceOSVersion,
            deviceInfo.deviceAppVersion,
            deviceInfo.firebaseToken,
            deviceInfo.topicIds,
        )
        val request = V3AlertsRegisterPOSTRequest(appcode, libcode, parameters = parameters)
        Log.i("Rowan", "requestV3AlertsRegister request: $request")
        Log.i("RowanAlerts", "requestV3AlertsRegister")
        // println writes the ids to standard output as well as the logcat lines above.
        println("AlertTopic requestV3AlertsRegister deviceInfo.topicIds: ${deviceInfo.topicIds}")
        if (!isSilentRequest) showLoadingIndicator()
        networkCaller.request(
            NetworkRequest.AlertsRegister(
                networkRequest = request,
                isSilentRequest = isSilentRequest,
                navigateBackOnSave = navigateBackOnSave
            )
        )
    }

    private fun requestV3AlertsRetrieve() {
        // Retrieval sends only the device id with appcode and libcode.
        val parameters = V3AlertsRetrieveParameters(deviceInfo.deviceID)
        val request = V3AlertsRetrievePOSTRequest(appcode, libcode, parameters = parameters)
        Log.i("Rowan", "requestV3AlertsRetrieve request: $request")
        networkCaller.request(
            NetworkRequest.AlertsRetrieve(
                networkRequest = request
            )
        )
    }

    private fun getV3SearchResults(searchParamsMap: HashMap<String, List<String>>) {
        // Returns at once, without logging or searching, when the query is null or empty.
        val query = searchParamsMap["query"]?.firstOrNull()
        if (query.isNullOrEmpty()) return
        // Blank or missing index and sort values become empty strings.
        val index = searchParamsMap["index"]?.firstOrNull()?.takeIf { it.isNotBlank() } ?: ""
        val sortBy = searchParamsMap["sort"]?.firstOrNull()?.takeIf { it.isNotBlank() } ?: ""
        val logPageName = navigationManager.currentPage.value.loggingIdentifier
        val sourceParameter = searchParamsMap["source_parameter"]?.firstOrNull() ?: "ILSWS"
        val format: List<String> = searchParamsMap["format"] ?: emptyList()
        val collection: List<String> = searchParamsMap["collection"] ?: emptyList()
        val location: List<String> = searchParamsMap["location"] ?: emptyList()
        val audience: List<String> = searchParamsMap["audience"] ?: emptyList()

        requestV3LogEntry(
            logPageName, listOf(
                V3LogCatalogSearchParameters(
                    sourceParameter = sourceParameter,
                    query = query,
                    index = index,
                    sortBy = sortBy,
                    formats = format,
                    collections = collection,
                    locations = location,
                    audiences = audience
                )
            )
        )

        viewModelScope.launch(Dispatchers.IO) {
            try {
                lastSearchResultsCount = 0
                showLoadingIndicator()
                // Any value other than the exact string "false" turns limitToAvailable on, so "0"
                // or "no" would still limit to available items; a deselected (empty) list is off.
                val limitToAvailable = searchParamsMap["limit_to_available"]?.firstOrNull() ?: "false"
                val parameters = V3CatalogSearchPOSTRequestParameters(
                    fromLibrary = 0,
                    sourceParameter = searchParamsMap["source_parameter"]?.firstOrNull() ?: "ILSWS",
                    query = searchParamsMap["query"]?.firstOrNull() ?: "",
                    limitToAvailable = limitToAvailable != "false",
                    index = index,
                    sortBy = sortBy,
                    formats = searchParamsMap["format"] ?: emptyList(),
                    collections = searchParamsMap["collection"] ?: emptyList(),
                    locations = searchParamsMap["location"] ?: emptyList(),
                    audiences = searchParamsMap["audience"] ?: emptyList()
                )
                val request = V3CatalogSearchPOSTRequest(
                    appcode,
                    libcode,
                    searchParameters = parameters
                )
                val result = networkManager.getV3SearchResults(request)
                // Only the first response entry's results are used; null or an empty list shows
                // the no-results dialog and keeps the results already posted.
                val searchResults = result.responseData?.get(0)?.searchResults
                if (searchResults.isNullOrEmpty()) {
                    _dialogState.postValue(
                        DialogState.SearchResult(
                            onCancel = { dismissDialog() }
                        )
                    )
                } else {
                    _catalogSearchResults.postValue(searchResults)
                    lastSearchResultsCount = searchResults.size
                    // Marks a fresh result set for shouldReloadSearchResults.
                    reloadSearchResultList = true
                }
                hideLoadingIndicator()
            } catch (e: Exception) {
                Log.e("getV3SearchResults", e.toString())
                // A failure hides the indicator and sends a high-priority error log through
                // handleFailedNetworkCall.
                handleFailedNetworkCall(e)
            }
        }
    }

    // Upper bound on the combined number of catalog search results that may be loaded.
    private val V3_CATALOG_SEARCH_RESULTS_LIMIT = 1000

    
    /**
     * getISBNScanResults takes the results of a successful V3 search, triggered by an ISBN scan,
     * and posts the search results of the first response entry to the observed catalog search results.
     */
    fun getISBNScanResults(response: V3CatalogSearchJSON) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // Zeroing the count makes allowAdditionalSearchResults count only the results
                // shown after an ISBN scan; this path shows no no-results dialog and sets no
                // reload flag.
                lastSearchResultsCount = 0
                _catalogSearchResults.postValue(response.responseData?.firstOrNull()?.searchResults)
            } catch (ex:Exception) {
                Log.e("getV3SearchResults", ex.toString())
                handleFailedNetworkCall(ex)
            }
        }
    }

    /**
     * Example: 900 shown plus 100 counted gives 1000 and is allowed, while 950 plus 100 gives 1050
     * and is refused. lastSearchResultsCount is the size of the first page, not of the last added
     * page.
     */
    private fun allowAdditionalSearchResults(): Boolean {
        return (_catalogSearchResults.value?.size ?: 0) + lastSearchResultsCount <= V3_CATALOG_SEARCH_RESULTS_LIMIT
    }
    
    /**
     * Rebuilds the request of the first search from searchParams, with the number of results
     * already shown as the first argument; an empty query or the result limit ends it without a
     * request.
     */
    fun getAdditionalV3SearchResults() {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val searchParameters = searchParams.value ?: hashMapOf()
                val searchQuery = searchParameters["query"]?.get(0) ?: ""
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
                val requestedSourceParameter = searchParameters.getOrElse("source_parameter") { mutableListOf() }
                    .firstOrNull()
                    .let { sourceParameter ->
                    sourceParameter ?: "ILSWS"
                }
                // Same rule as the first search: the filter is on unless its first value is
                // exactly false or it is missing.
                val requestedLimitToAvailable = !((
                        searchParameters["limit_to_available"]?.firstOrNull() ?: "false") == "false")

                val formatFilters = searchParameters["format"] ?: emptyList()
                val collectionFilters = searchParameters["collection"] ?: emptyList()
                val locationFilters = searchParameters["location"] ?: emptyList()
                val audienceFilters = searchParameters["audience"] ?: emptyList()

                val queryParams = V3CatalogSearchPOSTRequestParameters(
                    _catalogSearchResults.value?.size ?: 0,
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
                    // An empty page changes nothing; otherwise the page is appended to a copy of
                    // the shown list and the copy is posted.
                    if (resultsList != null && !resultsList.isEmpty()) {
                        val additionallyAppendedList = mutableListOf<V3CatalogSearchResult>()
                        _catalogSearchResults.value?.let {
                            additionallyAppendedList.addAll(it)
                        }
                        additionallyAppendedList.addAll(resultsList)
                        _catalogSearchResults.postValue(additionallyAppendedList)
                    }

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
        // The item's own source wins, then the current source_parameter filter, then ILSWS; the
        // locale is always en_US.
        viewModelScope.launch(Dispatchers.IO) {
            try {
                showLoadingIndicator()
                val searchParameters = searchParams.value ?: hashMapOf()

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
                    // The response data is posted even when null, which clears the details of the
                    // previous item.
                    _catalogItemDetails.postValue(this?.responseData)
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
     * getV3ItemRecommendations loads the recommendations (reviews) shown with the item details result.
     */
    private fun getV3ItemRecommendations(searchResult: V3CatalogSearchResult) {
        // The network manager gets this ViewModel and hands the results back through it; there is
        // no loading indicator or error handling here.
        viewModelScope.launch(Dispatchers.IO) {
            this@MainViewModel.networkManager.getV3ItemRecommendationsTask(searchResult, this@MainViewModel)
        }
    }

    /**
     * clearCarouselItems removes the currently displayed collection of CarouselItems
     */
    fun clearCarouselItems(): Unit {
        // Set directly, so it must run on the main thread; the next getHomeCarouselItems call then
        // fetches again.
        _homeCarouselResults.value = null
    }

    private fun getV3HomeCarouselItems() {
        // Fetches only when nothing is held; a failed fetch leaves null, so the next call tries
        // again.
        if (homeCarouselResults.value == null) {
            viewModelScope.launch(Dispatchers.IO) {
                try {
                    _homeCarouselResults.postValue(this@MainViewModel.networkManager.getV3HomeCarouselItems())
                } catch (ex: Exception) {
                    handleFailedNetworkCall(ex)
                    Log.e("getV3HomeCarouselItems", ex.toString())
                }
            }
        }
    }

    // V3 Carousel
    private fun getV3AllCarouselItems() {
        // Same rule as the home carousel, but the loading indicator shows while it fetches.
        if (allCarouselResults.value == null) {
            viewModelScope.launch(Dispatchers.IO) {
                try {
                    showLoadingIndicator()
                    _allCarouselResults.postValue(networkManager.getV3AllCarouselItems())
                    hideLoadingIndicator()
                } catch(except: Exception) {
                    Log.e("getV3AllCarouselItems",except.toString())
                    handleFailedNetworkCall(except)
                }
            }
        }
    }

    private fun getV3Similar(searchResult: V3CatalogSearchResult) {
        // As with recommendations, the results come back through this ViewModel, with no loading
        // indicator.
        viewModelScope.launch(Dispatchers.IO) {
            networkManager.getV3SimilarRequest(searchResult, this@MainViewModel)
        }
    }

    // Event Search
    private fun getV3EventSearchResults(searchParamsMap: HashMap<String,List<String>>) {
        // The search is logged before the request, with missing filters logged as empty lists.
        val logQuery = searchParamsMap["query"]?.first() ?: ""
        val logCategories = searchParamsMap["categories"] ?: listOf()
        val logLocations = searchParamsMap["locations"] ?: listOf()
        val logAges = searchParamsMap["ages"] ?: listOf()
        requestV3LogEntry(
            screenName = navigationManager.currentPage.value.loggingIdentifier,
            logEntries = listOf(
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
                // Always asks for the first 100 events from offset 0; each flag filter is on
                // unless its first value is exactly false or missing. The events, even null,
                // replace the previous results.
                val eventSearchResponse = networkManager.getV3EventSearchResults(
                    request = V3EventPOSTRequest(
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
                val events = eventSearchResponse.responseData?.events
                _eventSearchResults.postValue(events)
                // No events show the no-results dialog, and the count and reload flag are only set
                // when there are events.
                if(events.isNullOrEmpty()) { _dialogState.postValue(DialogState.SearchResult(function = ShowNoResultsDialogDismiss(this@MainViewModel))) }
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
        // Example: 900 shown plus 100 counted gives 1000 and is allowed; 1000 plus 100 is refused.
        return (_eventSearchResults.value?.size ?: 0) + lastEventResultsCount <= 1000

    }

    /**
     * Pages of 100 continue from the number of events shown, and only a non-empty page is appended
     * to a copy of the shown list.
     */
    fun getAdditionalV3EventResults() {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val params = _eventParams.value ?: hashMapOf()
                if(!allowAdditionalEventResults()) { return@launch }
                showLoadingIndicator()
                val eventSearchResponse = networkManager.getV3EventSearchResults(
                    request = V3EventPOSTRequest(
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
                val events = eventSearchResponse.responseData?.events
                if (!events.isNullOrEmpty()) {
                    val newResults = mutableListOf<V3EventSearchResult>()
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

    fun setOriginalScreenBrightness(value: Float) {
        // Stores the value; originalScreenBrightness keeps it for later reads.
        originalScreenBrightness = value
    }

    private fun addSelfCheckoutResponseDismiss() {
        // Passed by reference as the self checkout error dialog's dismissal.
        dismissDialog()
    }

    // Event filter values are shown as they are, so the search log uses them unchanged
    private val eventCategoryText: (String) -> CharSequence = { it }
    private val eventAgeText: (String) -> CharSequence = { it }
    private val eventLocationText: (String) -> CharSequence = { it }

    // The drawer state lives in the UI; its holder sets this so the drawer content can close it
    var drawerCloser: () -> Unit = {}

    /**
     * Does nothing until the UI replaces drawerCloser with a real action.
     */
    fun closeDrawer() {
        drawerCloser()
    }

    // The branch list scrolls to the selected branch title once the drawer is closed
    fun scrollToBranch(branchTitle: String) {
        // The title is posted before the drawer closes.
        setSelectedBranchTitle(branchTitle)
        closeDrawer()
    }

    // Actions of a custom screen, forwarded by the CustomScreen*Action classes
    fun customScreenGetHomeCarouselItems() {
        // Same as getHomeCarouselItems, so held results are not fetched again.
        getHomeCarouselItems()
    }

    /**
     * Arguments arrive untyped; a value of another type is ignored without error.
     */
    fun customScreenCarouselCardClicked(searchResult: Any?) {
        (searchResult as? V3CatalogSearchResult)?.let { carouselCardClicked(it) }
    }

    /**
     * Does nothing without a real Context; a selector or argument of the wrong type becomes null,
     * and a null selector matches no action.
     */
    fun customScreenHandleCustomButtonClick(selectorType: Any?, arguments: Any?, context: Any?) {
        (context as? Context)?.let { handleCustomButtonClick(selectorType as? String, arguments as? SelectorArguments, it) }
    }

    fun customScreenNavigate(destination: Any?) {
        (destination as? String)?.let { navigateByRoute(it) }
    }

    fun customScreenStartSearch() {
        // The search starts with the current term before the results route is opened.
        startCatalogSearch()
        navigateByRoute("advancedSearch")
    }

    // Account list actions
    fun onClickAddAccount() {
        // Both the add account button and the library card scan open the same addAccount route.
        navigateByRoute("addAccount")
    }

    // A library card is added through the add account screen
    fun onClickScanLibraryCard() {
        navigateByRoute("addAccount")
    }

    fun onClickAccount(account: V3PatronAccount) {
        // Opening an account clears the previous account's results through selectAccount before
        // navigating to account.
        selectAccount(account, "account")
    }

    fun onClickRemoveAccount(account: V3PatronAccount) {
        // Removal goes through the confirmation dialog first.
        removeAccountDialog(account)
    }

    fun refreshMyHolds() {
        // Reloads the holds from offset 0 for the selected account.
        getV3MyHolds()
    }

    fun setSelectedAccount(barcode: String?, pin: String?) {
        // Selects the stored account whose barcode and password both match; with no match the
        // selection is left unchanged.
        allAccounts.value?.firstOrNull { it.barcode == barcode && it.password == pin }?.let { selectedAccount.value = it }
    }

    // Results handed over by the network layer
    fun updateV3AccountSummary(summary: V3AccountSummaryJSON?) {
        // These results arrive from the network layer and are posted rather than set, so they can
        // be called from any thread.
        _v3AccountSummary.postValue(summary)
    }

    fun updateCatalogItemSimilar(result: V3CatalogItemSimilarResult?) {
        _catalogItemSimilar.postValue(result)
    }

    fun updateCatalogItemRecommendations(results: List<V3CatalogItemRecommendationsResult>?) {
        _catalogItemRecommendations.postValue(results)
    }
}
