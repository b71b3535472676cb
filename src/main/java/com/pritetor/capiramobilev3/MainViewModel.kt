package com.pritetor.capiramobilev3

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.pritetor.capiramobilev3.account.data.FinesFeesResult
import com.pritetor.capiramobilev3.account.data.V3AccountSelfCheckoutResponseData
import com.pritetor.capiramobilev3.account.data.V3AccountSummaryJSON
import com.pritetor.capiramobilev3.account.data.V3MyCheckoutsResult
import com.pritetor.capiramobilev3.account.data.V3MyHoldsResult
import com.pritetor.capiramobilev3.account.data.V3PatronAccount
import com.pritetor.capiramobilev3.account.data.V3ReadingHistoryResult
import com.pritetor.capiramobilev3.base.data.AlertTopic
import com.pritetor.capiramobilev3.base.data.Branch
import com.pritetor.capiramobilev3.base.data.CameraState
import com.pritetor.capiramobilev3.base.data.ConfigState
import com.pritetor.capiramobilev3.base.data.DialogState
import com.pritetor.capiramobilev3.base.data.StorageState
import com.pritetor.capiramobilev3.base.data.V3Config
import com.pritetor.capiramobilev3.base.data.V3DeviceInfo
import com.pritetor.capiramobilev3.base.navigation.NavigationManager
import com.pritetor.capiramobilev3.base.network.V3NetworkCaller
import com.pritetor.capiramobilev3.base.network.V3NetworkInterfaceManager
import com.pritetor.capiramobilev3.branches.data.LocationState
import com.pritetor.capiramobilev3.catalog.data.V3CatalogItemDetailsResult
import com.pritetor.capiramobilev3.catalog.data.V3CatalogItemRecommendationsResult
import com.pritetor.capiramobilev3.catalog.data.V3CatalogItemSimilarResult
import com.pritetor.capiramobilev3.catalog.data.V3CatalogSearchResult
import com.pritetor.capiramobilev3.catalog.view.ItemRequestState
import com.pritetor.capiramobilev3.custom.data.MobileCardFormResponse
import com.pritetor.capiramobilev3.custom.data.V3CarouselItemsJSON
import com.pritetor.capiramobilev3.events.data.V3EventSearchResult
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Shared state holder for the screens. Network results and permission or config states are exposed
 * as LiveData, while values read directly by Compose (search term, sort term, filter count,
 * loading flag, selected account) are Compose State.
 */
class MainViewModel : ViewModel() {

    //region Private Init Classes
    private lateinit var config: V3Config
    private var rawConfig: String = ""
    /**
     * Like the other lateinit fields, reading it before it is assigned throws
     * UninitializedPropertyAccessException, so every path that uses it must run after it is set.
     */
    private lateinit var networkCaller: V3NetworkCaller

    //region flags for live data shared observable results for maps / list views
    var currentSearchTerm: MutableState<String> = mutableStateOf("")

    private var firebaseReportingEnabled = true
    /**
     * Count from the previous search, kept beside the results; starts at 0 before any search has
     * run.
     */
    private var lastSearchResultsCount = 0
    private var lastEventResultsCount = 0

    /**
     * Has no default value, so it must be assigned before any read.
     */
    private lateinit var libcode: String
    private lateinit var appcode: String
    private var lastUpdated: Int = 0

    /**
     * Reload flags start false, so a list is fetched again only once code sets its flag.
     */
    private var reloadSearchResultList = false
    private var reloadEventResultList = false

    private var locationChecked = false
    private var cameraPermissionGranted = false

    //For Notifications
    private var previouslyLaunchedApp = false
    /**
     * Public lateinit, so the owner must set it from outside before the model uses it.
     */
    lateinit var navigationManager: NavigationManager

    //For Catalog Search Screen
    var itemRequestState = mutableStateOf<ItemRequestState>(ItemRequestState.AccountSelection(emptyList()))

    //For MyAccount Screen
    private var reloadFinesFeesResultList = false
    private var reloadMyCheckoutsResultList = false
    private var reloadMyHoldsResultList = false
    private var reloadReadingHistoryResultList = false

    //region Init for Alert Topics Window
    private var deviceInfo = V3DeviceInfo()
    /**
     * Same lateinit rule as the network caller: assign before first use.
     */
    private lateinit var networkManager: V3NetworkInterfaceManager

    /**
     * Topic ids selected before the current edit, kept so the window can compare against them;
     * empty until something is loaded.
     */
    private var previouslySelectedTopicIds: List<String> = emptyList()
    /**
     * Working copy of topic choices, held apart from previouslySelectedTopicIds while the alert
     * window is open.
     */
    private var tempAlertTopicPreferences = mutableListOf<AlertTopic>()
    var previouslySavedTopics = false
    //endregion

    //For Branches List view
    val branchSortTerm: MutableState<String> = mutableStateOf("")

    //For Filter Counter
    val filterCounter: MutableState<Int> = mutableStateOf(0)

    private lateinit var firebaseAnalytics: FirebaseAnalytics

    private lateinit var _carouselItems: V3CarouselItemsJSON

    //Copy Lists
    private val myHoldsSelectedItems: MutableList<V3MyHoldsResult> = mutableListOf()
    private val myCheckoutsSelectedItems: MutableList<V3MyCheckoutsResult> = mutableListOf()

    //endregion

    //region public init LiveData and State
    // Config, Location, Camera, Storage, Loading States
    private val _configConfigState by lazy { MutableLiveData<ConfigState>() }
    /**
     * Reading the lazy backing field here creates it during construction, so none of these lazy
     * LiveData holders actually defers creation. Each private MutableLiveData is written only
     * inside this model, and the public LiveData gives observers a read-only view of the same
     * object.
     */
    val configConfigState: LiveData<ConfigState> = _configConfigState

    private val _locationState by lazy { MutableLiveData<LocationState>() }
    val locationState: LiveData<LocationState> = _locationState

    private val _cameraState by lazy { MutableLiveData<CameraState>() }
    val cameraState: LiveData<CameraState> = _cameraState

    private val _storageState by lazy { MutableLiveData<StorageState>() }
    val storageState: LiveData<StorageState> = _storageState

    /**
     * Compose State rather than LiveData, so composables that read it recompose on change without
     * an observer, and the public State type keeps writes inside this model.
     */
    private val _loadingState = mutableStateOf(false)
    val loadingState: State<Boolean> = _loadingState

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
     * Publishes the same holder as _catalogItemRecommendations under this name, so observers of it
     * receive recommendation results.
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
    val searchParams: LiveData<HashMap<String, List<String>>> = _searchParams
    //endregion

    //region Event Params
    private val _eventParams: MutableLiveData<HashMap<String, List<String>>> by lazy {
        MutableLiveData<HashMap<String, List<String>>>()
    }
    val eventParams: LiveData<HashMap<String, List<String>>> = _eventParams
    //endregion

    //region public MyAccount LiveData
    private val _v3AccountSummarySummary: MutableLiveData<V3AccountSummaryJSON> by lazy {
        MutableLiveData<V3AccountSummaryJSON>()
    }
    val v3AccountSummary: LiveData<V3AccountSummaryJSON> = _v3AccountSummarySummary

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
    val selfCheckoutResults: LiveData<List<V3AccountSelfCheckoutResponseData>> =
        _selfCheckoutResults

    private val _mobileCardForm: MutableLiveData<MobileCardFormResponse> by lazy {
        MutableLiveData<MobileCardFormResponse>()
    }
    val mobileCardForm: LiveData<MobileCardFormResponse> = _mobileCardForm
    //endregion

    private var _lastSelfCheckoutRequestISBN = ""

    //endregion

    var originalScreenBrightness: Float = 0F

    init {
        // postValue queues the update for the main thread, so it is safe here even if the model is
        // built off the main thread, but observers see Start only after the next main-loop pass
        // and a setValue made before then is overwritten by it.
        _configConfigState.postValue(ConfigState.Start)
    }
}
