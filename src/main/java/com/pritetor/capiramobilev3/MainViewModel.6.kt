package com.pritetor.capiramobilev3

import android.util.Log
import androidx.lifecycle.ViewModel
import com.pritetor.capiramobilev3.account.data.V3MyCheckoutsResult
import com.pritetor.capiramobilev3.account.data.V3MyHoldsResult
import com.pritetor.capiramobilev3.base.data.DialogState
import com.pritetor.capiramobilev3.base.data.V3Config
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
import com.pritetor.capiramobilev3.base.data.V3Page
import com.pritetor.capiramobilev3.base.data.getBoolean
import com.pritetor.capiramobilev3.base.network.NetworkRequest
import com.pritetor.capiramobilev3.base.network.V3NetworkCaller

// This part of the MainViewModel class sends error and log entries and handles
// the actions on a patron's holds.
// Members declared in other parts of the class that this part uses:
//   val navigationManager: NavigationManager
//   private val _dialogState: MutableLiveData<DialogState>
//   private fun requestV3MyHoldsSuspendItem(recordIds: List<String>)
//   private fun requestV3MyHoldsUnSuspendItems(recordIds: List<String>)
//   private fun requestV3MyHoldsModifyPickupLocation(pickupLocation: String, recordIds: List<String>)
//   private fun requestV3MyHoldsCancelItems(recordIds: List<String>)
class MainViewModel: ViewModel() {

    /**
     * These lateinit fields must be assigned before any sending or dialog method runs, or the
     * first access throws UninitializedPropertyAccessException.
     */
    private lateinit var appcode: String
    private lateinit var config: V3Config
    private lateinit var libcode: String
    private lateinit var networkCaller: V3NetworkCaller

    private var deviceInfo = V3DeviceInfo()

    fun sendErrorLog(errorStackString: String) {
        val deviceID = deviceInfo.getDeviceID()
        val deviceName = deviceInfo.getDeviceName()
        val deviceModel = deviceInfo.getDeviceModel()
        val osType = deviceInfo.getDeviceOS()
        val deviceOS = deviceInfo.getDeviceOSVersion()
        val appVersion = deviceInfo.getDeviceAppVersion()
        // The cast throws if the current page value is null or is not a V3Page, so this must only
        // run once a page is shown.
        val pageName = (navigationManager.getCurrentPage().value as V3Page).getLoggingIdentifier()
        // The received time and the paging fields are always sent as 0 from here.
        val receivedDateTime = 0
        val page = 0
        val pageSize = 0
        val errorLogRequestParameters = V3ErrorLogRequestParameters(deviceID, deviceName, deviceModel, osType, deviceOS,
            appVersion, receivedDateTime, pageName, "", "", errorStackString, page, pageSize)
        val errorLogPOSTRequest = V3ErrorLogPOSTRequest(appcode, libcode, errorLogRequestParameters)
        // Sent as a silent request, so reporting an error raises no dialog of its own.
        networkCaller.request(NetworkRequest.SilentErrorLogReport(errorLogPOSTRequest))
    }

    // Sends a silent log entry; the last object of each log parameter type in logEntries is used
    private fun requestV3LogEntry(screenName: String?, logEntries: List<Any>) {

        var logEntryRequestItem: V3LogRequestItemParameters? =  null
        var logEntryButtonClick: V3LogButtonClickParameters? =  null
        var logEntryCatalogSearch: V3LogCatalogSearchParameters? =  null
        var logEntryEventSearch: V3LogEventSearchParameters? =  null
        var logEntryAddAccount: V3LogAddAccountParameters?=  null
        var logEntryManageAccount: V3LogManageAccountParameters?=  null
        var logEntrySelfCheckout: V3LogSelfCheckoutParameters? = null

        // A later entry of the same type overwrites an earlier one, and entries of any other type
        // are ignored. An empty list sends a log with only the screen name and device data.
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

        val deviceID = deviceInfo.getDeviceID()
        val deviceName = deviceInfo.getDeviceName()
        val deviceModel = deviceInfo.getDeviceModel()
        val osType = deviceInfo.getDeviceOS()
        val deviceOS = deviceInfo.getDeviceOSVersion()
        val appVersion = deviceInfo.getDeviceAppVersion()

        val v3eventRequestParameters=
            V3LogParameters(screenName, logEntryRequestItem, logEntryButtonClick, logEntryCatalogSearch,
                logEntryEventSearch, logEntryAddAccount, logEntryManageAccount, logEntrySelfCheckout)

        val logRequestParameters = V3LogRequestParameters(deviceID, deviceName, deviceModel, osType,
            deviceOS, appVersion, v3eventRequestParameters)
        val postLogEntryRequest =
            V3LogPOSTRequest(appcode, libcode, logRequestParameters)

        // This prints the whole request, device identifiers included, to logcat.
        Log.i("Sam", "requestV3LogEntry request: $postLogEntryRequest")

        networkCaller.request(NetworkRequest.SilentLogReport(postLogEntryRequest))
    }

    ///////////////////////////////////////////////////
    // MyHolds
    ///////////////////////////////////////////////////

    private val myHoldsSelectedItems = mutableListOf<V3MyHoldsResult>()

    /**
     * Selected holds with no record id are skipped, so the result can be shorter than the
     * selection.
     */
    private fun getSelectedHoldsRecordIds(): List<String> {
        val recordIds = arrayListOf<String>()
        myHoldsSelectedItems.forEach { item ->
            val recordId = item.getRecordId()
            recordId?.let { id ->
                recordIds.add(id)
            }
        }
        return recordIds
    }

    /**
     * Only the list is cleared; each item's own selected flag keeps its value.
     */
    fun resetSelectedHolds() {
        myHoldsSelectedItems.clear()
    }

    private val myCheckoutsSelectedItems = mutableListOf<V3MyCheckoutsResult>()

    private fun getSelectedCheckoutsRecordIds(): List<String> {
        val recordIds = arrayListOf<String>()
        myCheckoutsSelectedItems.forEach { item ->
            val recordId = item.getRecordId()
            recordId?.let { id ->
                recordIds.add(id)
            }
        }
        return recordIds
    }

    fun myHoldsManageSelected() {
        // The ids are read once here, and every action lambda below uses this list, so selection
        // changes after the dialog opens do not reach those requests.
        val recordIds = getSelectedHoldsRecordIds()
        // A selection made only of holds without record ids also counts as empty.
        if (recordIds.isEmpty()) {
            _dialogState.postValue(DialogState.NoItemsSelected(this::myHoldsManageSelectedNoItems))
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
                                myHoldsSuspendWithDateConfirm(recordIds),
                                myHoldsSuspendWithDateCancel())
                        )
                    } else {
                        requestV3MyHoldsSuspendItem(recordIds)
                    }
                },
                { requestV3MyHoldsUnSuspendItems(recordIds) },
                { myHoldsModifyPickup(myHoldsSelectedItems, recordIds) },
                { requestV3MyHoldsCancelItems(recordIds) },
                this::myHoldsManageSelectedDismiss
            ))
        }
    }

    fun myHoldsItemSelected(item: V3MyHoldsResult) {
        // The flag is flipped first and then decides whether to add or remove, so the list stays
        // in step with the flags only while every toggle goes through here.
        item.setSelected(!item.getSelected())
        if (item.getSelected()) {
            myHoldsSelectedItems.add(item)
        } else {
            // remove() drops the first equal element, and does nothing if the item is not in the
            // list.
            myHoldsSelectedItems.remove(item)
        }
    }

    fun myHoldsItemEditItem(item: V3MyHoldsResult) {
        _dialogState.postValue(DialogState.MyHoldsEditItem(
            getBoolean(config.libraryConfiguration?.screenConfig?.myAccount?.allowSuspendHolds),
            getBoolean(config.libraryConfiguration?.screenConfig?.myAccount?.allowModifyHolds),
            {
                //If user is allowed to specify suspended until date
                if (getBoolean(config.libraryConfiguration?.screenConfig?.myAccount?.allowSuspendHoldsByDate)) {
                    _dialogState.postValue(DialogState.MyHoldsSuspendWithDate(
                            myHoldsItemSuspendWithDateConfirm(item),
                            myHoldsItemSuspendWithDateCancel())
                        )
                } else {
                    // Unlike the bulk path, a hold with no record id is not dropped here; it is
                    // sent as an empty string. The same applies to the actions below.
                    requestV3MyHoldsSuspendItem(listOf(item.getRecordId() ?: ""))
                }
            },
            {
                requestV3MyHoldsUnSuspendItems(listOf(item.getRecordId() ?: ""))
            },
            {
                myHoldsModifyPickup(listOf(item), listOf(item.getRecordId() ?: ""))
            },
            {
                requestV3MyHoldsCancelItems(listOf(item.getRecordId() ?: ""))
            },
            myHoldsItemEditDismiss(),
        ))
    }

    /**
     * The chosen location is applied to every id in recordIds, and the dialog is offered the
     * locations from config.
     */
    private fun myHoldsModifyPickup(items: List<V3MyHoldsResult>, recordIds: List<String>) {
        _dialogState.postValue(DialogState.MyHoldsModifyPickup(
            items,
            config.pickupLocations,
            { pickupLocation -> requestV3MyHoldsModifyPickupLocation(pickupLocation, recordIds) },
            myHoldsModifyPickupDismiss()))
    }

}
