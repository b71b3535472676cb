package com.pritetor.capiramobilev3

import android.util.Log
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.pritetor.capiramobilev3.account.data.V3PatronAccount
import com.pritetor.capiramobilev3.alerts.data.V3AlertsRegisterPOSTRequest
import com.pritetor.capiramobilev3.alerts.data.V3AlertsRequestParameters
import com.pritetor.capiramobilev3.alerts.data.V3AlertsRetrieveParameters
import com.pritetor.capiramobilev3.alerts.data.V3AlertsRetrievePOSTRequest
import com.pritetor.capiramobilev3.base.data.DialogState
import com.pritetor.capiramobilev3.base.data.V3DeviceInfo
import com.pritetor.capiramobilev3.base.data.V3LogButtonClickParameters
import com.pritetor.capiramobilev3.base.data.V3LogCatalogSearchParameters
import com.pritetor.capiramobilev3.base.data.V3LogManageAccountParameters
import com.pritetor.capiramobilev3.base.network.NetworkRequest
import com.pritetor.capiramobilev3.base.network.V3NetworkCaller
import com.pritetor.capiramobilev3.base.network.V3NetworkInterfaceManager
import com.pritetor.capiramobilev3.catalog.data.V3CatalogSearchPOSTRequest
import com.pritetor.capiramobilev3.catalog.data.V3CatalogSearchPOSTRequestParameters
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

// This file shows part of the class MainViewModel. This part holds the private helpers that renew
// checkouts, cancel holds, register and retrieve alerts, and run a catalog search. The members
// below are declared elsewhere in the class and are used here:
//   val navigationManager: NavigationManager
//   private val _dialogState: MutableLiveData<DialogState>
//   private val _catalogSearchResults: MutableLiveData<List<V3CatalogSearchResult>>
//   fun showLoadingIndicator()
//   fun hideLoadingIndicator()
//   fun dismissDialog(s: String? = null)
//   private fun requestV3LogEntry(screenName: String, logObjects: List<Any>)
//   fun handleFailedNetworkCall(e: Exception)
class MainViewModel : ViewModel() {

    private lateinit var appcode: String
    private lateinit var libcode: String
    private lateinit var networkCaller: V3NetworkCaller
    lateinit var networkManager: V3NetworkInterfaceManager

    // Selections
    private var deviceInfo = V3DeviceInfo()
    private val selectedAccount = mutableStateOf<V3PatronAccount?>(null)

    // Search
    private var lastSearchResultsCount = 0
    private var reloadSearchResultList = false



    /**
     * Renews the given checkout record ids for the selected account. With no selected account
     * nothing is sent, but the button click is still logged.
     */
    private fun requestV3MyCheckoutsRenewItems(recordIds: List<String>) {
        // Closes the confirming dialog before the request, so it is gone even when no account is
        // selected.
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
        // Logged whether or not a request went out; currentPage must be non-null or this throws.
        requestV3LogEntry(
            navigationManager.currentPage.value!!.loggingIdentifier,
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
     * An empty checkIds list is passed because this request covers every checkout rather than
     * chosen records.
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
            navigationManager.currentPage.value!!.loggingIdentifier,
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
     * Same flow as renewing, but the record ids name holds to cancel and the log marks
     * cancelHolds.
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
            navigationManager.currentPage.value!!.loggingIdentifier,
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
     * Sends the device fields and topic ids so the server can register this device for alerts. A
     * silent request skips the loading indicator and is flagged so the response handling can stay
     * quiet too; navigateBackOnSave is passed through for the response to act on.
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

    /**
     * Looks up alert settings by device id alone, with no loading indicator shown.
     */
    private fun requestV3AlertsRetrieve() {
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
        val query = searchParamsMap["query"]?.firstOrNull()
        // A missing, empty or empty-first-element query ends the search before anything is logged
        // or sent.
        if (query.isNullOrEmpty()) return
        // Blank index and sort values collapse to an empty string, and the same values feed both
        // the log entry and the request.
        val index = searchParamsMap["index"]?.firstOrNull()?.takeIf { it.isNotBlank() } ?: ""
        val sortBy = searchParamsMap["sort"]?.firstOrNull()?.takeIf { it.isNotBlank() } ?: ""
        val logPageName = navigationManager.currentPage.value!!.loggingIdentifier
        // A missing source parameter defaults to "ILSWS" here and again when the request is built,
        // so the logged and sent values match.
        val sourceParameter = searchParamsMap["source_parameter"]?.firstOrNull() ?: "ILSWS"
        val format: List<String> = searchParamsMap["format"] as List<String>? ?: emptyList()
        val collection: List<String> = searchParamsMap["collection"] as List<String>? ?: emptyList()
        val location: List<String> = searchParamsMap["location"] as List<String>? ?: emptyList()
        val audience: List<String> = searchParamsMap["audience"] as List<String>? ?: emptyList()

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

        // Runs off the main thread, so results and dialogs go out with postValue rather than
        // setValue. The loading indicator is hidden only on the success path; a thrown exception
        // goes to handleFailedNetworkCall instead.
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // Cleared before the request so a failed or empty search leaves the count at zero
                // rather than the previous search's size.
                lastSearchResultsCount = 0
                showLoadingIndicator()
                // Any value other than the exact string "false" turns limitToAvailable on, so "0"
                // or "no" would still limit to available items. An empty list under this key
                // throws at get(0) and is reported through handleFailedNetworkCall.
                val limitToAvailable = searchParamsMap["limit_to_available"]?.get(0) ?: "false"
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
                // Only the first response entry is read; a null or empty responseData is treated
                // the same as no results and shows the SearchResult dialog.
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
                    // Set only when results arrived, so an empty search leaves the list that is
                    // currently shown in place.
                    reloadSearchResultList = true
                }
                hideLoadingIndicator()
            } catch (e: Exception) {
                Log.e("getV3SearchResults", e.toString())
                handleFailedNetworkCall(e)
            }
        }
    }

}
