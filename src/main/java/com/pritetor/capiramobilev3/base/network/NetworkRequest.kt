/*
 * Lists the calls V3NetworkCaller makes as one sealed type, so its when over a request is
 * exhaustive and a new subclass needs a branch there. Each case holds the POST body for its
 * endpoint; a few add fields the caller reads beside the body. AlertsRegister's isSilentRequest
 * keeps the loading indicator as it is, and navigateBackOnSave is passed on to the response
 * handler.
 */
package com.pritetor.capiramobilev3.base.network

import com.pritetor.capiramobilev3.account.data.V3AccountPOSTRequest
import com.pritetor.capiramobilev3.alerts.data.V3AlertsRegisterPOSTRequest
import com.pritetor.capiramobilev3.alerts.data.V3AlertsRetrievePOSTRequest
import com.pritetor.capiramobilev3.base.data.V3ErrorLogPOSTRequest
import com.pritetor.capiramobilev3.base.data.V3LogPOSTRequest
import com.pritetor.capiramobilev3.catalog.data.V3CatalogSearchPOSTRequest

/**
 * The calls V3NetworkCaller runs; each one carries its request body.
 */
sealed class NetworkRequest {
    // Account
    data class AccountLogin(val networkRequest: V3AccountPOSTRequest) : NetworkRequest()
    /**
     * The only case with several bodies: the caller logs in with each in turn and matches each
     * answer back to its body by barcode to restore the PIN.
     */
    data class SilentRefreshPatronList(val networkRequests: List<V3AccountPOSTRequest>) : NetworkRequest()
    data class AccountGetSummary(val networkRequest: V3AccountPOSTRequest) : NetworkRequest()
    data class AccountGetFinesFees(val networkRequest: V3AccountPOSTRequest) : NetworkRequest()
    data class AccountGetReadingHistory(val networkRequest: V3AccountPOSTRequest) : NetworkRequest()
    data class AccountGetHolds(val networkRequest: V3AccountPOSTRequest) : NetworkRequest()
    data class AccountGetCheckouts(val networkRequest: V3AccountPOSTRequest) : NetworkRequest()
    data class AccountSelfCheckout(val networkRequest: V3AccountPOSTRequest) : NetworkRequest()
    data class AccountHoldsSuspendItems(val networkRequest: V3AccountPOSTRequest) : NetworkRequest()
    /**
     * The dates go to the manager next to the body, not inside it; the answer is then handled like
     * a suspend without dates.
     */
    data class AccountHoldsSuspendItemsWithDate(
        val networkRequest: V3AccountPOSTRequest,
        val startDate: String,
        val endDate: String
    ) : NetworkRequest()
    data class AccountHoldsUnSuspendItems(val networkRequest: V3AccountPOSTRequest) : NetworkRequest()
    data class AccountHoldsModifyPickupLocation(val networkRequest: V3AccountPOSTRequest) : NetworkRequest()
    data class AccountHoldsCancelItems(val networkRequest: V3AccountPOSTRequest) : NetworkRequest()
    data class AccountPlaceHold(val networkRequest: V3AccountPOSTRequest) : NetworkRequest()
    data class AccountCheckoutsRenewItems(val networkRequest: V3AccountPOSTRequest) : NetworkRequest()
    data class AccountCheckoutsRenewAllItems(val networkRequest: V3AccountPOSTRequest) : NetworkRequest()

    // Alerts
    data class AlertsRegister(
        val networkRequest: V3AlertsRegisterPOSTRequest,
        val isSilentRequest: Boolean,
        val navigateBackOnSave: Boolean
    ) : NetworkRequest()
    /**
     * Its branch in the caller never hides the loading indicator, unlike most account cases.
     */
    data class AlertsRetrieve(val networkRequest: V3AlertsRetrievePOSTRequest) : NetworkRequest()

    // Catalog
    data class CatalogSearchISBN(val networkRequest: V3CatalogSearchPOSTRequest) : NetworkRequest()

    // Logging; failures of these are never reported
    data class SilentErrorLogReport(val networkRequest: V3ErrorLogPOSTRequest) : NetworkRequest()
    /**
     * The caller sends both logging cases without handling their answers, and their failures skip
     * handleFailedNetworkCall.
     */
    data class SilentLogReport(val networkRequest: V3LogPOSTRequest) : NetworkRequest()
}
