/*
 * Turns each NetworkRequest into one suspend call on V3NetworkInterfaceManager and passes the
 * answer to the matching handler of V3NetworkResponseManager. Every request runs in its own
 * coroutine on the view model's scope, so requests can overlap and finish in any order. Answers
 * reach the screens only through the state the handlers set on the view model. Login answers get
 * the PIN that was sent put back before the account is stored.
 */
package com.pritetor.capiramobilev3.base.network

import android.util.Log
import androidx.lifecycle.viewModelScope
import com.pritetor.capiramobilev3.MainViewModel
import com.pritetor.capiramobilev3.account.data.V3AccountPOSTRequest
import com.pritetor.capiramobilev3.account.data.V3PatronAccount
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Runs each NetworkRequest on the manager off the main thread and hands the answer to
 * V3NetworkResponseManager. The loading indicator is hidden before the answer is handled, so a
 * reload started by a handler keeps its own indicator.
 */
class V3NetworkCaller(
    private val networkManager: V3NetworkInterfaceManager,
    private val viewModel: MainViewModel
) {
    /**
     * One response manager serves every request, and it is built on the same view model the caller
     * uses.
     */
    private val responseManager = V3NetworkResponseManager(viewModel)

    /**
     * isAdditionalDataRequest marks a further page of a list that is already shown.
     */
    fun request(networkRequest: NetworkRequest, isAdditionalDataRequest: Boolean = false) {
        // launch returns at once, so request gives no result to its caller; Dispatchers.IO keeps
        // the blocking network work off the main thread.
        viewModel.viewModelScope.launch(Dispatchers.IO) {
            try {
                handle(networkRequest, isAdditionalDataRequest)
            } catch (e: Exception) {
                Log.e("V3NetworkCaller", "$networkRequest failed: $e")
                // A failed log report is not reported again, or it would loop
                if (networkRequest !is NetworkRequest.SilentErrorLogReport && networkRequest !is NetworkRequest.SilentLogReport) {
                    viewModel.handleFailedNetworkCall(e)
                }
            }
        }
    }

    /**
     * isAdditional reaches only the four list handlers (fines and fees, reading history, holds,
     * checkouts); the other branches ignore it.
     */
    private suspend fun handle(networkRequest: NetworkRequest, isAdditional: Boolean) {
        when (networkRequest) {
            is NetworkRequest.AccountLogin -> {
                val response = networkManager.requestV3AccountLogin(networkRequest.networkRequest)
                // Hidden before the handler runs, as in most branches; the silent refresh, alerts
                // retrieve and both log reports leave the indicator alone.
                viewModel.hideLoadingIndicator()
                // The handler is given a callback that receives the patron; there the PIN is
                // attached, and a patron that isDuplicatePatron reports is not stored again, the
                // error dialog is shown instead.
                responseManager.handleAccountLogin(response) { patron ->
                    val account = withPin(patron, listOf(networkRequest.networkRequest))
                    if (viewModel.isDuplicatePatron(account)) viewModel.showAccountErrorDialog()
                    else viewModel.storageAddPatron(account)
                }
            }
            is NetworkRequest.SilentRefreshPatronList -> {
                val requests = networkRequest.networkRequests
                // The logins run one after another in list order inside this coroutine; one
                // exception stops the rest and goes to the catch in request, so none of the
                // answers reach the handler.
                val responses = requests.map { networkManager.requestV3AccountLogin(it) }
                responseManager.handleSilentRefreshPatronList(responses) { accounts ->
                    viewModel.storageSilentRefreshPatronList(accounts.map { withPin(it, requests) }, emptyList())
                }
            }
            is NetworkRequest.AccountGetSummary -> {
                val response = networkManager.getV3AccountSummary(networkRequest.networkRequest)
                viewModel.hideLoadingIndicator()
                responseManager.handleAccountGetSummary(response)
            }
            is NetworkRequest.AccountGetFinesFees -> {
                val response = networkManager.getV3FinesFees(networkRequest.networkRequest)
                viewModel.hideLoadingIndicator()
                // Unlike the other account branches, a null fines answer is dropped without
                // calling the handler, though the loading indicator has already been hidden.
                response?.let { responseManager.handleAccountGetFinesFees(it, isAdditional) }
            }
            is NetworkRequest.AccountGetReadingHistory -> {
                val response = networkManager.getV3ReadingHistory(networkRequest.networkRequest)
                viewModel.hideLoadingIndicator()
                responseManager.handleAccountGetReadingHistory(response, isAdditional)
            }
            is NetworkRequest.AccountGetHolds -> {
                val response = networkManager.getV3MyHolds(networkRequest.networkRequest)
                viewModel.hideLoadingIndicator()
                responseManager.handleAccountGetHolds(response, isAdditional)
            }
            is NetworkRequest.AccountGetCheckouts -> {
                val response = networkManager.getV3MyCheckouts(networkRequest.networkRequest)
                viewModel.hideLoadingIndicator()
                responseManager.handleAccountGetCheckouts(response, isAdditional)
            }
            is NetworkRequest.AccountSelfCheckout -> {
                val response = networkManager.requestSelfCheckout(networkRequest.networkRequest)
                viewModel.hideLoadingIndicator()
                responseManager.handleAccountSelfCheckout(response)
            }
            is NetworkRequest.AccountHoldsSuspendItems -> {
                val response = networkManager.requestV3MyHoldsSuspendItems(networkRequest.networkRequest)
                viewModel.hideLoadingIndicator()
                responseManager.handleAccountHoldsSuspendItems(response)
            }
            is NetworkRequest.AccountHoldsSuspendItemsWithDate -> {
                val response = networkManager.requestV3MyHoldsSuspendItemsWithDate(
                    networkRequest.networkRequest, networkRequest.startDate, networkRequest.endDate
                )
                viewModel.hideLoadingIndicator()
                responseManager.handleAccountHoldsSuspendItems(response)
            }
            is NetworkRequest.AccountHoldsUnSuspendItems -> {
                val response = networkManager.requestV3MyHoldsUnSuspendItems(networkRequest.networkRequest)
                viewModel.hideLoadingIndicator()
                responseManager.handleAccountHoldsUnSuspendItems(response)
            }
            is NetworkRequest.AccountHoldsModifyPickupLocation -> {
                val response = networkManager.requestV3MyHoldsModifyPickupLocation(networkRequest.networkRequest)
                viewModel.hideLoadingIndicator()
                responseManager.handleAccountHoldsModifyPickupLocation(response)
            }
            is NetworkRequest.AccountHoldsCancelItems -> {
                val response = networkManager.requestV3MyHoldsCancelItems(networkRequest.networkRequest)
                viewModel.hideLoadingIndicator()
                responseManager.handleAccountHoldsCancelItems(response)
            }
            is NetworkRequest.AccountPlaceHold -> {
                val response = networkManager.requestV3MyAccountPlaceHold(networkRequest.networkRequest)
                viewModel.hideLoadingIndicator()
                responseManager.handleAccountPlaceHold(response)
            }
            is NetworkRequest.AccountCheckoutsRenewItems -> {
                val response = networkManager.requestV3MyCheckoutsRenewItems(networkRequest.networkRequest)
                viewModel.hideLoadingIndicator()
                responseManager.handleAccountCheckoutsRenewItems(response)
            }
            is NetworkRequest.AccountCheckoutsRenewAllItems -> {
                val response = networkManager.requestV3MyCheckoutsRenewAllItems(networkRequest.networkRequest)
                viewModel.hideLoadingIndicator()
                responseManager.handleAccountCheckoutsRenewAllItems(response)
            }
            is NetworkRequest.AlertsRegister -> {
                val response = networkManager.requestV3AlertsRegister(networkRequest.networkRequest)
                // A silent registration leaves the indicator as it is and tells the handler so,
                // together with whether to go back after saving.
                if (!networkRequest.isSilentRequest) viewModel.hideLoadingIndicator()
                responseManager.handleAlertsRegister(response, networkRequest.isSilentRequest, networkRequest.navigateBackOnSave)
            }
            is NetworkRequest.AlertsRetrieve -> {
                responseManager.handleAlertsRetrieve(networkManager.requestV3AlertsRetrieve(networkRequest.networkRequest))
            }
            is NetworkRequest.CatalogSearchISBN -> {
                val response = networkManager.requestV3CatalogSearchISBN(networkRequest.networkRequest)
                viewModel.hideLoadingIndicator()
                responseManager.handleCatalogSearchISBN(response)
            }
            is NetworkRequest.SilentErrorLogReport -> networkManager.requestV3ErrorLogEntry(networkRequest.networkRequest)
            is NetworkRequest.SilentLogReport -> networkManager.requestV3LogEntry(networkRequest.networkRequest)
        }
    }

    /**
     * The login answer carries no PIN, so the one sent is kept with the account for the silent
     * re-login at start.
     */
    private fun withPin(patron: V3PatronAccount, requests: List<V3AccountPOSTRequest>): V3PatronAccount {
        // Matched by barcode first: with requests for barcodes A and B, a patron with barcode B
        // gets B's PIN. With no barcode match the PIN is used only when there was exactly one
        // request; with two unmatched requests singleOrNull gives null and the patron comes back
        // unchanged.
        val pin = requests.firstOrNull { it.parameters.barcode == patron.barcode }?.parameters?.pin
            ?: requests.singleOrNull()?.parameters?.pin
        // The data class copy sets only password to the PIN and keeps the other fields.
        return if (pin != null) patron.copy(password = pin) else patron
    }
}
