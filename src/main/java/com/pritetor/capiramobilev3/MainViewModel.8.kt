package com.pritetor.capiramobilev3

import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.pritetor.capiramobilev3.account.data.V3PatronAccount
import com.pritetor.capiramobilev3.account.data.Volume
import com.pritetor.capiramobilev3.base.data.PickupLocations
import com.pritetor.capiramobilev3.base.data.V3LogButtonClickParameters
import com.pritetor.capiramobilev3.base.data.V3LogManageAccountParameters
import com.pritetor.capiramobilev3.base.data.V3LogRequestItemParameters
import com.pritetor.capiramobilev3.base.network.NetworkRequest
import com.pritetor.capiramobilev3.base.network.V3NetworkCaller
import com.pritetor.capiramobilev3.base.network.V3NetworkCore
import com.pritetor.capiramobilev3.base.network.V3NetworkInterfaceManager
import com.pritetor.capiramobilev3.custom.data.MobileCardFormPOSTRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MainViewModel : ViewModel() {

    /**
     * appcode, libcode and networkCaller must be assigned before any request method runs, or a
     * lateinit access throws.
     */
    private lateinit var appcode: String
    private lateinit var libcode: String
    private lateinit var networkCaller: V3NetworkCaller
    /**
     * Must be set before loadMobileCardForm; otherwise the lateinit access throws inside the try
     * and is reported as a load failure.
     */
    lateinit var networkManager: V3NetworkInterfaceManager

    private val selectedAccount: MutableState<V3PatronAccount?> = mutableStateOf(null)

    fun loadMobileCardForm() {
        // The form request blocks, so it runs on the IO dispatcher inside viewModelScope and is
        // cancelled when the view model is cleared.
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val response = networkManager.requestMobileCardForm(MobileCardFormPOSTRequest(appcode, libcode))
                // postValue is used because this runs on the IO dispatcher, not the main thread.
                _mobileCardForm.postValue(response)
            } catch (e: Exception) {
                // A null form is posted on any failure so observers see the failed load rather
                // than a stale form.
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
        selectedAccount.value?.let { account ->
            val params = account.toV3AccountRequest(appcode, libcode)
            showLoadingIndicator()
            networkCaller.request(NetworkRequest.AccountGetSummary(params))
        }
    }

    fun getV3FinesFees(offset: Int = 0) {
        // With no account selected nothing is requested and no loading indicator is shown.
        selectedAccount.value?.let { account ->
            val params = account.toV3AccountRequest(appcode, libcode, offset = offset)
            showLoadingIndicator()
            // A nonzero offset marks the call as additional data so the response is treated as a
            // further page; offset 0 is the first page.
            networkCaller.request(NetworkRequest.AccountGetFinesFees(params), isAdditionalDataRequest = (offset > 0))
        }
    }

    // Continues from the number of results already loaded
    fun getAdditionalFinesFeesResults() {
        // Passes the count of fines already held as the offset, so the next page starts after
        // them; with nothing loaded yet, 0 makes this the same as a first-page request.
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
        // With 25 history entries loaded the next request uses offset 25; an empty or unset list
        // restarts at offset 0.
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

    private fun requestV3MyHoldsSuspendItem(recordIds: List<String>) {
        // The dialog is closed before the account check, so it closes even when no request
        // follows.
        dismissDialog()
        selectedAccount.value?.let { account ->
            val params = account.toV3AccountRequest(appcode, libcode, itemRecordIds = recordIds, offset = 0)
            Log.i("Morgan", "requestV3MyHoldsSuspendItem request")
            showLoadingIndicator()
            networkCaller.request(NetworkRequest.AccountHoldsSuspendItems(params))
            // This entry uses an empty screen name and runs only when an account exists, so a
            // suspend with an account records two log entries.
            requestV3LogEntry(screenName = "", logObjects = listOf(V3LogManageAccountParameters(holdsSuspendAPICallsMade = 1)))
        }
        // The click is logged even when no account is selected and no request was sent, so the log
        // count can exceed the calls actually made.
        requestV3LogEntry(screenName = navigationManager.currentPage.value.loggingIdentifier, logObjects = listOf(V3LogButtonClickParameters("Suspend Holds(s)", customText = "Suspend Holds(s)", identifier = recordIds.joinToString()), V3LogManageAccountParameters(holdsSuspendAPICallsMade = 1)))
    }

    fun requestV3MyHoldsSuspendItemWithDate(startDate : String, endDate: String, recordIds: List<String>) {
        dismissDialog()
        selectedAccount.value?.let { account ->
            val params = account.toV3AccountRequest(appcode, libcode, itemRecordIds = recordIds, offset = 0)
            showLoadingIndicator()
            networkCaller.request(NetworkRequest.AccountHoldsSuspendItemsWithDate(params, startDate, endDate))
        }
        // Logged outside the account check, so it runs whether or not the dated suspend was sent.
        requestV3LogEntry(screenName = navigationManager.currentPage.value.loggingIdentifier, logObjects = listOf(V3LogButtonClickParameters("Suspend Holds(s)", customText = "Suspend Holds(s)", identifier = recordIds.joinToString()), V3LogManageAccountParameters(holdsSuspendAPICallsMade = 1)))
    }

    private fun requestV3MyHoldsUnSuspendItems(recordIds: List<String>) {
        dismissDialog()
        selectedAccount.value?.let { account ->
            val params = account.toV3AccountRequest(appcode, libcode, itemRecordIds = recordIds, offset = 0)
            Log.i("Morgan", "requestV3MyHoldsUnSuspendItems request")
            showLoadingIndicator()
            networkCaller.request(NetworkRequest.AccountHoldsUnSuspendItems(params))
        }
        // Logged even when no account is selected, as with the other hold actions.
        requestV3LogEntry(screenName = navigationManager.currentPage.value.loggingIdentifier, logObjects = listOf(V3LogButtonClickParameters("Un-Suspend Holds(s)", customText = "Un-Suspend Holds(s)", identifier = recordIds.joinToString()), V3LogManageAccountParameters(holdsUnsuspendAPICallsMade = 1)))
    }

    private fun requestV3MyHoldsModifyPickupLocation(pickupLocation: String, recordIds: List<String>) {
        dismissDialog()
        selectedAccount.value?.let { account ->
            val params = account.toV3AccountRequest(appcode, libcode, itemRecordIds = recordIds, pickupLocation = pickupLocation, offset = 0)
            Log.i("Morgan", "requestV3MyHoldsModifyPickupLocation request")
            showLoadingIndicator()
            networkCaller.request(NetworkRequest.AccountHoldsModifyPickupLocation(params))
        }
        // Logged outside the account check; recordIds are joined with commas for the identifier.
        requestV3LogEntry(screenName = navigationManager.currentPage.value.loggingIdentifier, logObjects = listOf(V3LogButtonClickParameters("Modify Holds(s)", customText = "Modify Holds(s)", identifier = recordIds.joinToString()), V3LogManageAccountParameters(holdsModifyPickupLocationAPICallsMade = 1)))
    }

    private fun requestV3MyAccountPlaceHold(patronAccount: V3PatronAccount, itemID: String, pickupLocation: PickupLocations, volume: Volume?) {
        // Uses the passed account instead of selectedAccount, so a hold can be placed without a
        // selected account.
        val params = patronAccount.toV3AccountRequest(appcode, libcode, itemRecordIds = listOf(), offset = 0)
        params.parameters.itemId = itemID
        params.parameters.pickupLocation = pickupLocation.value
        // A null volume sends no volume id; the log below then records the text "null".
        params.parameters.volumeId = volume?.volumeId
        Log.i("Morgan", "requestV3MyAccountPlaceHold request")
        showLoadingIndicator()
        networkCaller.request(NetworkRequest.AccountPlaceHold(params))
        requestV3LogEntry(screenName = navigationManager.currentPage.value.loggingIdentifier, logObjects = listOf(V3LogRequestItemParameters(itemID = itemID, pickupLocationID = pickupLocation.value.toString(), volumeID = volume?.volumeId.toString())))
    }

}
