/*
 * Turns decoded server responses for account, alerts and catalog requests into changes on the
 * shared MainViewModel, either pushing data into its result lists and state or asking it to show a
 * dialog. Each handler reads the response's responseData and judges success from its success flag
 * or from whether any items came back, then calls view model methods. Paged lists (fines, reading
 * history, holds, checkouts) are merged here: an additional page is appended to the list the view
 * model already holds, while a first page replaces it. Action handlers such as suspend, cancel or
 * renew first ask the view model to reload holds or checkouts on success, then report the outcome
 * in a dialog.
 */
package com.pritetor.capiramobilev3.base.network

import android.util.Log
import com.pritetor.capiramobilev3.MainViewModel
import com.pritetor.capiramobilev3.R
import com.pritetor.capiramobilev3.account.data.FinesFeesResult
import com.pritetor.capiramobilev3.account.data.V3AccountRequestResponse
import com.pritetor.capiramobilev3.account.data.V3AccountSelfCheckoutResponse
import com.pritetor.capiramobilev3.account.data.V3AccountSummaryJSON
import com.pritetor.capiramobilev3.account.data.V3FinesFeesJSON
import com.pritetor.capiramobilev3.account.data.V3MyCheckoutsJSON
import com.pritetor.capiramobilev3.account.data.V3MyCheckoutsResult
import com.pritetor.capiramobilev3.account.data.V3MyHoldsJSON
import com.pritetor.capiramobilev3.account.data.V3MyHoldsRequestResponse
import com.pritetor.capiramobilev3.account.data.V3MyHoldsResult
import com.pritetor.capiramobilev3.account.data.V3PatronAccount
import com.pritetor.capiramobilev3.account.data.V3ReadingHistoryJSON
import com.pritetor.capiramobilev3.account.data.V3ReadingHistoryResult
import com.pritetor.capiramobilev3.alerts.data.V3AlertsRegisterResponse
import com.pritetor.capiramobilev3.alerts.data.V3AlertsRetrieveResponse
import com.pritetor.capiramobilev3.base.data.getBoolean
import com.pritetor.capiramobilev3.catalog.data.V3CatalogSearchJSON
import com.pritetor.capiramobilev3.catalog.view.ItemRequestState

class V3NetworkResponseManager(val viewModel: MainViewModel) {
    
    // Private Helper to handle showing dialogs from Network logic
    private fun showNetworkDialog(isSuccessful: Boolean? = null, titleRes: Int? = 0, titleExtra: String? = null, bodyRes: Int? = 0, bodyExtra: String? = null, backOnDismiss: Boolean = false) {
        // A non-null isSuccessful overrides titleRes, so callers can pass only isSuccessful and
        // bodyExtra; for example isSuccessful = false gives R.string.error even if a titleRes was
        // passed. When it is null, titleRes passes through unchanged, and its default is 0.
        val finalTitleRes = if (isSuccessful != null) {
            if (isSuccessful) R.string.success else R.string.error
        } else {
            titleRes
        }
        
        // bodyRes defaults to 0, so the action handlers below, which pass no bodyRes, depend on
        // bodyExtra for the dialog text.
        viewModel.showNetworkDialog(
            titleRes = finalTitleRes,
            titleExtra = titleExtra,
            bodyRes = bodyRes,
            bodyExtra = bodyExtra,
            backOnDismiss = backOnDismiss
        )
    }

    // Account Module

    fun handleAccountLogin(
        response: V3AccountRequestResponse,
        onSuccess: (V3PatronAccount) -> Unit
    ) {
        // If the call succeeds but carries no patron, neither onSuccess nor a dialog runs. On
        // failure the server message follows the fixed barcode/PIN text, with an empty string when
        // the server sent no message.
        if (response.responseData?.success.getBoolean()) {
            response.responseData?.patron?.let { account ->
                onSuccess(account)
            }
        } else {
            showNetworkDialog(
                titleRes = R.string.error,
                bodyRes = R.string.barcode_or_pin_incorrect_please_try_again,
                bodyExtra = response.responseData?.message ?: "",
                backOnDismiss = false
            )
        }
    }

    fun handleSilentRefreshPatronList(
        responses: List<V3AccountRequestResponse>,
        onSuccess: (List<V3PatronAccount>) -> Unit
    ) {
        // Only successful responses contribute an account; a failed one is skipped without a
        // dialog, since this refresh runs without telling the patron.
        val accounts = mutableListOf<V3PatronAccount>()
        responses.forEach { perAccountResponse ->
            if (perAccountResponse.responseData?.success.getBoolean()) {
                perAccountResponse.responseData?.patron?.let { accounts.add(it) }
            }
        }
        // When the input is empty or no response yields an account, onSuccess is not called, so
        // the caller keeps whatever list it had.
        if (accounts.isNotEmpty()) {
            onSuccess(accounts)
        }
    }

    fun handleAccountGetSummary(response: V3AccountSummaryJSON) {
        // The my account screen reads the summary from the view model
        viewModel.updateV3AccountSummary(response)
    }

    fun handleAccountGetFinesFees(
        response: V3FinesFeesJSON,
        isAdditional: Boolean
    ) {
        val retrievedFines = response.responseData?.items
        // An empty page means "no records" only for a first request; for an additional page it
        // just means paging has reached the end, so no dialog appears.
        if (retrievedFines.isNullOrEmpty()) {
            if (!isAdditional) {
                showNetworkDialog(titleRes = R.string.account_information, bodyRes = R.string.no_fines_or_fees_found_for_this_account, backOnDismiss = true)
            }
        } else {
            // A fresh list is built rather than the held one changed, so updateFinesFeesResults
            // gets a new object; for example 20 held rows plus 10 retrieved give 30, with the new
            // rows after the old.
            val finesFeesResults = arrayListOf<FinesFeesResult>()
            if (isAdditional) viewModel.finesFeesResults.value?.let { finesFeesResults.addAll(it) }
            finesFeesResults.addAll(retrievedFines)
            viewModel.updateFinesFeesResults(finesFeesResults)
        }
    }

    fun handleAccountGetReadingHistory(
        response: V3ReadingHistoryJSON,
        isAdditional: Boolean
    ) {
        val retrievedResults = response.responseData?.items
        // Follows the same first-page versus additional-page rules as the fines handler above.
        if (retrievedResults.isNullOrEmpty()) {
            if (!isAdditional) {
                showNetworkDialog(titleRes = R.string.account_information, bodyRes = R.string.no_reading_history_found_for_this_account, backOnDismiss = true)
            }
        } else {
            val readingHistoryResults = arrayListOf<V3ReadingHistoryResult>()
            if (isAdditional) viewModel.readingHistoryResults.value?.let { readingHistoryResults.addAll(it) }
            readingHistoryResults.addAll(retrievedResults)
            viewModel.updateReadingHistoryResults(readingHistoryResults)
        }
    }

    fun handleAccountGetHolds(
        response: V3MyHoldsJSON,
        isAdditional: Boolean
    ) {
        val retrievedHolds = response.responseData?.items
        if (retrievedHolds.isNullOrEmpty()) {
            if (!isAdditional) {
                showNetworkDialog(titleRes = R.string.account_information, bodyRes = R.string.no_holds_found_for_this_account, backOnDismiss = true)
            }
        } else {
            val myHoldsResults = arrayListOf<V3MyHoldsResult>()
            // A new first page replaces the list, and with it the selection
            if (isAdditional) viewModel.myHoldsResults.value?.let { myHoldsResults.addAll(it) } else viewModel.resetSelectedHolds()
            myHoldsResults.addAll(retrievedHolds)
            viewModel.updateMyHoldsResults(myHoldsResults)
        }
    }

    fun handleAccountGetCheckouts(
        response: V3MyCheckoutsJSON,
        isAdditional: Boolean
    ) {
        val retrievedCheckouts = response.responseData?.items
        if (retrievedCheckouts.isNullOrEmpty()) {
            if (!isAdditional) {
                showNetworkDialog(titleRes = R.string.account_information, bodyRes = R.string.no_checkouts_found_for_this_account, backOnDismiss = true)
            }
        } else {
            val myCheckoutsResults = arrayListOf<V3MyCheckoutsResult>()
            // Mirrors the holds handler: a first page also clears the checkout selection before
            // the list is replaced.
            if (isAdditional) viewModel.myCheckoutsResults.value?.let { myCheckoutsResults.addAll(it) } else viewModel.resetSelectedCheckouts()
            myCheckoutsResults.addAll(retrievedCheckouts)
            viewModel.updateMyCheckoutsResults(myCheckoutsResults)
        }
    }

    fun handleAccountSelfCheckout(response: V3AccountSelfCheckoutResponse) {
        // A response with no data is dropped without any message; otherwise its data is passed to
        // the view model.
        response.responseData?.let { viewModel.addSelfCheckoutResponse(it) }
    }

    fun handleAccountHoldsSuspendItems(response: V3MyHoldsRequestResponse) {
        // The reload is started before the dialog is shown, and only on success; on failure the
        // current holds list stays as it was.
        val isResponseSuccessful = response.responseData?.success.getBoolean()
        if (isResponseSuccessful) viewModel.getV3MyHolds()
        showNetworkDialog(
            isSuccessful = isResponseSuccessful,
            bodyExtra = response.responseData?.message,
            backOnDismiss = false
        )
        Log.i("Rowan", "Suspend Holds response = ${response.responseData}")
    }

    fun handleAccountHoldsUnSuspendItems(response: V3MyHoldsRequestResponse) {
        // Same flow as suspending: reload holds on success, then show a success or error dialog
        // with the server message.
        val isResponseSuccessful = response.responseData?.success.getBoolean()
        if (isResponseSuccessful) viewModel.getV3MyHolds()
        showNetworkDialog(
            isSuccessful = isResponseSuccessful,
            bodyExtra = response.responseData?.message,
            backOnDismiss = false
        )
        Log.i("Rowan", "UnSuspend Holds response = ${response.responseData}")
    }

    fun handleAccountHoldsModifyPickupLocation(response: V3MyHoldsRequestResponse) {
        // A changed pickup location is only visible after the holds reload that follows success.
        val isResponseSuccessful = response.responseData?.success.getBoolean()
        if (isResponseSuccessful) viewModel.getV3MyHolds()
        showNetworkDialog(
            isSuccessful = isResponseSuccessful,
            bodyExtra = response.responseData?.message,
            backOnDismiss = false
        )
        Log.i("Rowan", "Holds Modify Pickup Location response = ${response.responseData}")
    }

    fun handleAccountPlaceHold(response: V3MyHoldsRequestResponse) {
        val isResponseSuccessful = response.responseData?.success.getBoolean()
        Log.i("Rowan", "Place Holds response = ${response.responseData}")
        // A failed hold that lists volumes asks the patron to pick a volume instead of showing an error
        if (!isResponseSuccessful && response.responseData?.volumes?.isNotEmpty() == true) {
            val requestState = viewModel.itemRequestState.value
            // Only a request still at location selection moves on to volume selection, carrying
            // its patron and pickup location forward with no volume chosen yet.
            if (requestState is ItemRequestState.LocationSelection) {
                viewModel.itemRequestState.value = ItemRequestState.VolumeSelection(
                    patronAccount = requestState.patronAccount,
                    pickupLocation = requestState.pickupLocation,
                    volumes = response.responseData?.volumes ?: emptyList(),
                    selectedVolume = null
                )
            }
            // Returning here skips the error dialog even when the request state was something else
            // and so was left unchanged.
            return
        }

        // backOnDismiss is true only on success, so an error dialog leaves the patron on the
        // current screen.
        showNetworkDialog(
            isSuccessful = isResponseSuccessful,
            bodyExtra = response.responseData?.message,
            backOnDismiss = isResponseSuccessful
        )
    }

    fun handleAccountCheckoutsRenewItems(response: V3MyHoldsRequestResponse) {
        // Renewal reloads checkouts, not holds, even though the response type is the holds request
        // response.
        val isResponseSuccessful = response.responseData?.success.getBoolean()
        if (isResponseSuccessful) viewModel.getV3MyCheckouts()
        showNetworkDialog(
            isSuccessful = isResponseSuccessful,
            bodyExtra = response.responseData?.message,
            backOnDismiss = false
        )
        Log.i("Rowan", "Renew Holds response = ${response.responseData}")
    }

    fun handleAccountCheckoutsRenewAllItems(response: V3MyHoldsRequestResponse) {
        // Same flow as renewing selected items: reload checkouts on success, then show the result
        // dialog.
        val isResponseSuccessful = response.responseData?.success.getBoolean()
        if (isResponseSuccessful) viewModel.getV3MyCheckouts()
        showNetworkDialog(
            isSuccessful = isResponseSuccessful,
            bodyExtra = response.responseData?.message,
            backOnDismiss = false
        )
        Log.i("Rowan", "Renew All Holds response = ${response.responseData}")
    }

    fun handleAccountHoldsCancelItems(response: V3MyHoldsRequestResponse) {
        // Cancelled holds drop out of the list only through the reload started here on success.
        val isResponseSuccessful = response.responseData?.success.getBoolean()
        if (isResponseSuccessful) viewModel.getV3MyHolds()
        showNetworkDialog(
            isSuccessful = isResponseSuccessful,
            bodyExtra = response.responseData?.message,
            backOnDismiss = false
        )
        Log.i("Rowan", "Cancel Holds response = ${response.responseData}")
    }

    // Alerts Module

    fun handleAlertsRegister(
        response: V3AlertsRegisterResponse,
        isSilentRequest: Boolean,
        navigateBackOnSave: Boolean
    ) {
        Log.i("Rowan", "handleAlertsRegister response = ${response}")
        // A silent request changes nothing here, not even previouslySavedTopics; only a request
        // the user made marks topics as saved, whatever its outcome, and then reports success or
        // failure.
        if (!isSilentRequest) {
            viewModel.previouslySavedTopics = true
            if (response.responseData?.success.getBoolean()) {
                viewModel.saveAlertTopicPreferencesSuccessful(navigateBackOnSave)
            } else {
                viewModel.saveAlertTopicPreferencesFailed()
            }
        }
    }

    fun handleAlertsRetrieve(response: V3AlertsRetrieveResponse) {
        Log.i("Rowan", "handleAlertsRetrieve response = ${response}")
        // The alerts list is passed on as it is, null included, with no check in this handler.
        val retrievedAlerts = response.responseData?.alerts
        viewModel.processRetrievedAlerts(retrievedAlerts)
    }

    // Catalog Module

    fun handleCatalogSearchISBN(response: V3CatalogSearchJSON) {
        // Only the first search result of the first response entry is checked; if one exists, the
        // whole response is passed on, otherwise the no-results dialog is shown.
        val foundItem = response.responseData?.firstOrNull()?.searchResults?.firstOrNull()
        if (foundItem != null) {
            viewModel.getISBNScanResults(response)
        } else {
            viewModel.showNoResultsDialog()
        }
        Log.i("Rowan", "handleCatalogSearchISBN response = ${response}")
    }
}
