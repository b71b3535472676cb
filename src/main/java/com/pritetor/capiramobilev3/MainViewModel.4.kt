package com.pritetor.capiramobilev3

import android.content.Context
import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import com.pritetor.capiramobilev3.account.data.V3AccountSelfCheckoutResponseData
import com.pritetor.capiramobilev3.account.data.V3PatronAccount
import com.pritetor.capiramobilev3.base.data.Branch
import com.pritetor.capiramobilev3.base.data.CameraState
import com.pritetor.capiramobilev3.base.data.ConfigState
import com.pritetor.capiramobilev3.base.data.DialogState
import com.pritetor.capiramobilev3.base.data.Options
import com.pritetor.capiramobilev3.base.data.V3Config
import com.pritetor.capiramobilev3.base.data.V3DeviceInfo
import com.pritetor.capiramobilev3.base.data.V3ErrorLogPOSTRequest
import com.pritetor.capiramobilev3.base.data.V3ErrorLogRequestParameters
import com.pritetor.capiramobilev3.base.data.V3LogButtonClickParameters
import com.pritetor.capiramobilev3.base.data.V3LogSelfCheckoutParameters
import com.pritetor.capiramobilev3.base.data.getBoolean
import com.pritetor.capiramobilev3.base.data.sortByDistance
import com.pritetor.capiramobilev3.base.navigation.NavigationManager
import com.pritetor.capiramobilev3.base.network.NetworkCallParameters
import com.pritetor.capiramobilev3.base.network.NetworkRequest
import com.pritetor.capiramobilev3.base.network.V3NetworkCaller
import com.pritetor.capiramobilev3.branches.data.LocationState
import com.pritetor.capiramobilev3.catalog.data.V3CatalogSearchPOSTRequest
import com.pritetor.capiramobilev3.catalog.data.V3CatalogSearchPOSTRequestParameters
import com.pritetor.capiramobilev3.custom.data.V3CarouselItemsJSON

// This file shows one part of the MainViewModel class: its state fields, and its handling of
// self-checkout, catalog search, logging, location, dialogs and configuration.
// Members declared in other parts that this part uses:
//   var navigationManager: NavigationManager
//   private val _configConfigState: MutableLiveData<ConfigState>
//   private val _locationState: MutableLiveData<LocationState>
//   private val _cameraState: MutableLiveData<CameraState>
//   private val _dialogState: MutableLiveData<DialogState>
//   private val _catalogSearchResults: MutableLiveData<List<V3CatalogSearchResult>>
//   private val _searchParams: MutableLiveData<HashMap<String, List<String>>>
//   private val _selfCheckoutResults: MutableLiveData<List<V3AccountSelfCheckoutResponseData>>
//   fun navigateByRoute(route: String, argument: String? = null)
//   fun openBrowser(url: String, context: Context, label: String? = null)
//   fun showLoadingIndicator()
//   fun swapSearchFilterParamOption(optionParam: String, term: String)
//   private fun requestV3LogEntry(screenName: String, logObjects: List<Any>)
class MainViewModel: ViewModel() {
    private lateinit var appcode: String
    private lateinit var libcode: String
    private lateinit var config: V3Config
    private var rawConfig = ""
    private lateinit var networkCaller: V3NetworkCaller
    private var deviceInfo = V3DeviceInfo()

    fun addSelfCheckoutResponse(checkoutResponse: V3AccountSelfCheckoutResponseData) {
        // A fresh list is built so the posted value is a new instance rather than the one
        // observers already hold.
        val addedCheckout = ArrayList<V3AccountSelfCheckoutResponseData>()
        _selfCheckoutResults.value?.let{ selfCheckout ->
            addedCheckout.addAll(selfCheckout)
        }
        // Data-class equality (if V3AccountSelfCheckoutResponseData is one) keeps a repeated
        // identical response from being listed twice or raising a second error dialog; the list is
        // still re-posted and the log entry still written for the repeat.
        if (!addedCheckout.contains(checkoutResponse)) {
            addedCheckout.add(checkoutResponse)
            // A null or non-1 success flag counts as failure per getBoolean, so a response without
            // a flag also shows the error dialog.
            if (!checkoutResponse.success.getBoolean()) {
                _dialogState.postValue(DialogState.SelfCheckoutErrorDialog(checkoutResponse.errorMessage?:"", ::addSelfCheckoutResponseDismiss))
            }
        }
        _selfCheckoutResults.postValue(addedCheckout)
        requestV3LogEntry("",
            listOf(
                V3LogSelfCheckoutParameters(checkoutResponse.success?: 0, checkoutResponse.itemInformation?.barcode.toString(), selectedAccount.value?.homeLibrary.toString())
            )
        )
    }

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
        // An empty function name or argument string falls back to the request URL and its post
        // parameters, so every report names what failed.
        val callingFunction = functionName.ifBlank { browseURL }
        val callingFunctionArgs = functionArgs.ifBlank { requestParams }
        val networkErrorCode = networkCallParameters.httpCode
        val networkResponse = networkCallParameters.responseString
        val errorStackTrace = errorStackString
        // Battery level is always sent as zero.
        val batteryLevel = 0
        val errorParams = V3ErrorLogRequestParameters(deviceID, deviceName, deviceModel, deviceOS, deviceOSVersion, deviceAppVersion, networkErrorCode, callingFunction, callingFunctionArgs, networkResponse, errorStackTrace, batteryLevel, isHighPriority)
        val request = V3ErrorLogPOSTRequest(appcode, libcode, errorParams)
        Log.i("Jordan", "requestV3ErrorLogEntry request: $request")
        // Sent as a silent request, so a failed error report shows nothing to the user.
        networkCaller.request(NetworkRequest.SilentErrorLogReport(request))
    }

    fun selfCheckoutByISBN(isbn: String) {
        // Repeat scans of the same ISBN are dropped, since a camera can report one barcode many
        // times; the same book can only be checked out again after a different ISBN is requested.
        if (isbn != _lastSelfCheckoutRequestISBN) {
            // The ISBN is recorded before the account check, so a scan made while no account is
            // selected is still remembered and will not be retried by scanning it again.
            _lastSelfCheckoutRequestISBN = isbn
            selectedAccount.value?.let{ account ->
                val request = account.toV3AccountRequest(appcode, libcode, isbn = isbn)
                showLoadingIndicator()
                networkCaller.request(NetworkRequest.AccountSelfCheckout(request))
            }
        }
    }

    private var _lastSelfCheckoutRequestISBN = ""

    fun searchCatalogByISBN(isbn: String) {
        // Leaving the scanner page first means the search result replaces the page under the
        // scanner, not the scanner itself.
        if (navigationManager.currentPage.value.route == "scanISBN") {
            navigateByRoute("back")
        }
        val params = V3CatalogSearchPOSTRequestParameters(isbn = isbn)
        val request = V3CatalogSearchPOSTRequest(appcode, libcode, parameters = params)
        showLoadingIndicator()
        networkCaller.request(NetworkRequest.CatalogSearchISBN(request))
        requestV3LogEntry("", listOf(V3LogButtonClickParameters("Scan ISBN", "Scan ISBN", isbn)))
    }

    fun logMessage(isError: Boolean = false, tag: String = "ViewModel", function: String = "", action: String = "", message: String = "") {
        if (isError) {
            Log.e(tag, "$function $action $message")
        } else {
            Log.i(tag, "$function $action $message")
        }
    }

    private var _carouselItems: V3CarouselItemsJSON? = null
    /**
     * Reads config, so calling before setConfig throws because config is lateinit.
     */
    fun showCarousel() = config.libraryConfiguration?.screenConfig?.home?.displayCarousel.getBoolean()
    fun getCarousel() = _carouselItems

    fun setCameraState(state: CameraState?) {
        _cameraState.value = state
    }

    fun setLocationState(state: LocationState?) {
        _locationState.value = state
    }

    fun userLocationExists() = _locationState.value is LocationState.UserLocation

    fun sortByUserLocation(branches: ArrayList<Branch>): ArrayList<Branch> {
        // Without a user location the input list is returned unchanged, unsorted.
        return _locationState.value.let{ locationState ->
            if (locationState is LocationState.UserLocation)
                sortByDistance(locationState.userLocation, branches)
            else
                branches
        }
    }

    private var locationChecked = false
    fun locationCheck() {
        // Runs setup once per view model; later calls must use launchLocationSetup directly.
        if (!locationChecked) {
            launchLocationSetup()
            locationChecked = true
        }
    }

    fun launchLocationSetup() {
        // After a denial the permission request is launched again instead of restarting
        // initialization.
        if (_locationState.value == LocationState.LocationPermissionDenied) {
            _locationState.postValue(LocationState.LaunchLocationPermissionRequest)
        } else {
            _locationState.postValue(LocationState.Initialize)
        }
    }

    fun showScheduledAlertDialog(titleText: String, bodyText: String, urlString: String, context: Context, onDismiss: () -> Unit = ::scheduledAlertDefaultDismiss) {
        _dialogState.postValue(
            DialogState.ScheduledAlert(titleText, bodyText, enableBrowserButton = urlString.isNotBlank(),
                onBrowserButton = { openBrowser(urlString, context) },
                onDismiss = onDismiss)
        )
    }

    fun showLocationDisabledDialog(openSettings: () -> Unit) {
        _dialogState.postValue(DialogState.LocationDisabled(openSettings, ::locationDisabledDialogDismiss))
    }

    fun showLocationPermissionDialog(openSettings: () -> Unit) {
        _dialogState.postValue(DialogState.LocationPermission(openSettings, ::locationPermissionDialogDismiss))
    }

    fun showAccountErrorDialog() {
        _dialogState.postValue(DialogState.AccountError(::accountErrorDialogDismiss))
    }

    fun dismissDialog(text: String = "") {
        // The text argument is ignored; posting null clears any dialog.
        _dialogState.postValue(null)
    }

    fun getConfig() = config
    fun getRawConfig() = rawConfig

    fun setConfig(newConfig: V3Config) {
        config = newConfig
        // Reporting stays on unless the config explicitly sets the disable flag to 1; a missing
        // system section leaves it on.
        firebaseReportingEnabled = !(config.libraryConfiguration?.screenConfig?.system?.let { system ->
            system.firebaseDisableAnalyticsReporting == 1
        } ?: false)
        // A new NavigationManager is built on each config load, replacing the previous one and its
        // state.
        navigationManager = NavigationManager(this, navigationHandler = ::setConfigNavigationHandler)
        // Loaded is posted last so observers see the new config, reporting flag and navigator
        // together.
        _configConfigState.postValue(ConfigState.Loaded(config))
    }

    fun getSearchOptions(sourceParameter: String): List<Options> {
        // Any source other than the three named ones, including an empty string, falls back to
        // ILSWS.
        return when(sourceParameter) {
            "HOOPLA" -> {
                swapSearchFilterParamOption("source_parameter", "HOOPLA")
                // A missing options block yields an empty list, never null.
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
    var currentSearchTerm: MutableState<String> = mutableStateOf("")
    val filterCounter: MutableState<Int> = mutableStateOf(0)
    private var reloadSearchResultList = false
    /**
     * Read-once flag: returns true a single time after being set, then resets, so only one caller
     * triggers a reload.
     */
    fun shouldReloadSearchResults(): Boolean {
        if (reloadSearchResultList) {
            reloadSearchResultList = false
            return true
        }
        return false
    }

    private var reloadEventResultList = false
    /**
     * Same read-once behavior as shouldReloadSearchResults, for event results.
     */
    fun shouldReloadEventResults(): Boolean {
        if (reloadEventResultList) {
            reloadEventResultList = false
            return true
        }
        return false
    }

    /**
     * State values are set directly while the LiveData values are posted, so the term and counter
     * clear at once and the lists clear on a later main-thread pass.
     */
    fun searchResultsReset() {
        currentSearchTerm.value = ""
        filterCounter.value = 0
        _searchParams.postValue(null)
        _catalogSearchResults.postValue(null)
    }

    private var firebaseReportingEnabled = true
    val selectedAccount = mutableStateOf<V3PatronAccount?>(null)
}
