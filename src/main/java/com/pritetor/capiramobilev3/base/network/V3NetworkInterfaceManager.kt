/*
 * Forwards the app's network calls to a Retrofit interface that V3NetworkCore builds on the first
 * call, using the base URL and fallback flag given at construction. Most methods pass their
 * request object through unchanged and return what the interface returns. The carousel,
 * similar-item and recommendation calls instead send appcode, and libcode for the carousels, as
 * separate arguments. The two view-model helpers are the only methods here that catch exceptions.
 * Every other failure reaches the caller.
 */
package com.pritetor.capiramobilev3.base.network

import android.util.Log
import com.pritetor.capiramobilev3.MainViewModel
import com.pritetor.capiramobilev3.account.data.V3AccountPOSTRequest
import com.pritetor.capiramobilev3.account.data.V3AccountRequestResponse
import com.pritetor.capiramobilev3.account.data.V3AccountSelfCheckoutResponse
import com.pritetor.capiramobilev3.account.data.V3AccountSummaryJSON
import com.pritetor.capiramobilev3.account.data.V3FinesFeesJSON
import com.pritetor.capiramobilev3.account.data.V3MyCheckoutsJSON
import com.pritetor.capiramobilev3.account.data.V3MyHoldsJSON
import com.pritetor.capiramobilev3.account.data.V3MyHoldsRequestResponse
import com.pritetor.capiramobilev3.account.data.V3ReadingHistoryJSON
import com.pritetor.capiramobilev3.alerts.data.V3AlertsRegisterPOSTRequest
import com.pritetor.capiramobilev3.alerts.data.V3AlertsRegisterResponse
import com.pritetor.capiramobilev3.alerts.data.V3AlertsRetrievePOSTRequest
import com.pritetor.capiramobilev3.alerts.data.V3AlertsRetrieveResponse
import com.pritetor.capiramobilev3.base.data.V3ConfigLastUpdateResponse
import com.pritetor.capiramobilev3.base.data.V3CoreRequest
import com.pritetor.capiramobilev3.base.data.V3ErrorLogPOSTRequest
import com.pritetor.capiramobilev3.base.data.V3LogPOSTRequest
import com.pritetor.capiramobilev3.catalog.data.V3CatalogItemDetailsPOSTRequest
import com.pritetor.capiramobilev3.catalog.data.V3CatalogItemDetailsResponseJSON
import com.pritetor.capiramobilev3.catalog.data.V3CatalogItemRecommendationsPOSTRequest
import com.pritetor.capiramobilev3.catalog.data.V3CatalogItemRecommendationsResult
import com.pritetor.capiramobilev3.catalog.data.V3CatalogItemSimilarPOSTRequest
import com.pritetor.capiramobilev3.catalog.data.V3CatalogItemSimilarResult
import com.pritetor.capiramobilev3.catalog.data.V3CatalogSearchJSON
import com.pritetor.capiramobilev3.catalog.data.V3CatalogSearchPOSTRequest
import com.pritetor.capiramobilev3.catalog.data.V3CatalogSearchResult
import com.pritetor.capiramobilev3.custom.data.MobileCardFormPOSTRequest
import com.pritetor.capiramobilev3.custom.data.MobileCardFormResponse
import com.pritetor.capiramobilev3.custom.data.V3CarouselItemsJSON
import com.pritetor.capiramobilev3.events.data.V3EventPOSTRequest
import com.pritetor.capiramobilev3.events.data.V3EventSearchJSON
import okhttp3.ResponseBody
import retrofit2.Response

/**
 * Holds the app and library codes that some calls send with their arguments. baseUrl is nullable
 * because it is passed as is to V3NetworkCore.getRetrofitInterface together with forceFallback.
 */
class V3NetworkInterfaceManager(
    val appcode: String,
    val libcode: String,
    val baseUrl: String?,
    private val forceFallback: Boolean = false

) {
    /**
     * The interface is created on first use, not in the constructor, so an unused manager never
     * touches V3NetworkCore. Kotlin's default lazy is synchronized, so coroutines making their
     * first call at the same time share one instance. Because baseUrl and forceFallback are vals,
     * a different endpoint needs a new manager.
     */
    private val v3RetrofitInterface : V3NetworkInterface by lazy  {
        V3NetworkCore.getRetrofitInterface(baseUrl, forceFallback)
    }

    /**
     * Returns the raw Response rather than a parsed type, so the caller must read the status and
     * body itself.
     */
    suspend fun requestV3LogEntry(
        request: V3LogPOSTRequest
    ) :Response<ResponseBody>{
        return v3RetrofitInterface.requestLogEntry(request)
    }
    suspend fun requestV3ErrorLogEntry(
        request: V3ErrorLogPOSTRequest
    ) : Response<ResponseBody> {
        return v3RetrofitInterface.requestErrorLogEntry(request)
    }

    suspend fun requestV3AccountLogin(
        request : V3AccountPOSTRequest
    ) : V3AccountRequestResponse {
        return v3RetrofitInterface.requestV3AccountLogin(request)
    }

    /**
     * The config arrives as an unparsed ResponseBody, and the caller decodes the string.
     */
    suspend fun getV3ConfigString(
        v3CoreRequest: V3CoreRequest
    ) : Response<ResponseBody> {
        return v3RetrofitInterface.retrieveV3Config(
            v3CoreRequest
        )
    }

    /**
     * Unlike the config call just above, this returns a parsed object built from the same
     * V3CoreRequest.
     */
    suspend fun getV3ConfigLastUpdated(
        v3CoreRequest: V3CoreRequest
    ) : V3ConfigLastUpdateResponse {
        return v3RetrofitInterface.retrieveV3ConfigLastUpdated(
            v3CoreRequest
        )
    }

    suspend fun getV3EventSearchResults(
        request: V3EventPOSTRequest
    ) : V3EventSearchJSON {
        return v3RetrofitInterface.retrieveV3Events(
            request
        )
    }

    /**
     * Takes no request object. The constructor's appcode and libcode are the only inputs.
     */
    suspend fun getV3HomeCarouselItems() : V3CarouselItemsJSON {
        return v3RetrofitInterface.retrieveV3HomeCarouselItems(appcode, libcode)
    }

    suspend fun getV3AllCarouselItems() : List<V3CarouselItemsJSON> {
        // Treats a null list and null entries as absent. For example, [a, null, b] becomes [a, b],
        // and a null response becomes an empty list, so callers never receive null.
        return v3RetrofitInterface.retrieveV3AllCarouselItems(appcode, libcode)?.filterNotNull() ?: emptyList()
    }

    suspend fun getV3SearchResults(
        request : V3CatalogSearchPOSTRequest
    ) : V3CatalogSearchJSON {
        return v3RetrofitInterface.retrieveV3CatalogItems(
            request
        )
    }

    /**
     * Calls the same interface method with the same request type as requestV3AlertsRegister, so
     * the two give the same result.
     */
    suspend fun getAlertPreferencesSaved(
        request : V3AlertsRegisterPOSTRequest
    ) : V3AlertsRegisterResponse {
        return v3RetrofitInterface.requestV3AlertsRegister(
            request
        )
    }

    /**
     * The result is nullable, so callers must handle a missing details object.
     */
    suspend fun getV3CatalogItemDetails(
        request: V3CatalogItemDetailsPOSTRequest
    ) : V3CatalogItemDetailsResponseJSON? {
        return v3RetrofitInterface.retrieveV3CatalogItemDetails(
            request
        )
    }

    suspend fun getV3CatalogItemSimilar(
        request: V3CatalogItemSimilarPOSTRequest
    ) : V3CatalogItemSimilarResult {
        // The request object itself is not sent. Its isbn, oclc and recordId go as separate
        // arguments after appcode, and libcode is not included.
        return v3RetrofitInterface.retrieveV3CatalogItemSimilar(appcode, request.isbn, request.oclc, request.recordId)
    }

    suspend fun getV3CatalogItemRecommendations(
        request: V3CatalogItemRecommendationsPOSTRequest
    ) : List<V3CatalogItemRecommendationsResult> {
        // Same pattern as the similar-item call, but it sends goodReads in place of recordId.
        return v3RetrofitInterface.retrieveV3CatalogItemRecommendations(appcode, request.isbn, request.oclc, request.goodReads)
    }

    /**
     * Loads the similar items of a search result and hands them to the view model; a failure is
     * only logged.
     */
    suspend fun getV3SimilarRequest(searchResult: V3CatalogSearchResult, viewModel: MainViewModel) {
        // A new similar-item request is built from the search result's isbn, oclc and recordId.
        // The view model is updated only when the call returns, so on failure it keeps its
        // previous value.
        try {
            viewModel.updateCatalogItemSimilar(
                getV3CatalogItemSimilar(V3CatalogItemSimilarPOSTRequest(searchResult.isbn, searchResult.oclc, searchResult.recordId))
            )
        } catch (e: Exception) {
            // Only the exception's toString is logged. The stack trace is dropped, and nothing
            // reaches the view model or the caller.
            Log.e("getV3SimilarRequest", e.toString())
        }
    }

    /**
     * Same for the reviews of a search result.
     */
    suspend fun getV3ItemRecommendationsTask(searchResult: V3CatalogSearchResult, viewModel: MainViewModel) {
        try {
            // Fetches recommendations from the result's isbn, oclc and goodReads values, then
            // passes the list to updateCatalogItemRecommendations.
            viewModel.updateCatalogItemRecommendations(
                getV3CatalogItemRecommendations(V3CatalogItemRecommendationsPOSTRequest(searchResult.isbn, searchResult.oclc, searchResult.goodReads))
            )
        } catch (e: Exception) {
            // As above, the failure is only logged under this method's name.
            Log.e("getV3ItemRecommendationsTask", e.toString())
        }
    }

    /**
     * The account reads below all take the same V3AccountPOSTRequest type and differ only in the
     * interface method and the result type.
     */
    suspend fun getV3AccountSummary(
        requestSummary : V3AccountPOSTRequest
    ) : V3AccountSummaryJSON {
        return v3RetrofitInterface.retrieveV3AccountSummary(requestSummary)
    }

    suspend fun getV3FinesFees(
        request : V3AccountPOSTRequest
    ) : V3FinesFeesJSON? {
        // Unlike the other account reads, this one can return null, so callers must check for it.
        return v3RetrofitInterface.retrieveV3FinesFees(request)
    }

    suspend fun getV3ReadingHistory(
        request : V3AccountPOSTRequest
    ) : V3ReadingHistoryJSON {
        return v3RetrofitInterface.retrieveV3ReadingHistory(request)
    }

    suspend fun getV3MyHolds(
        request : V3AccountPOSTRequest
    ) : V3MyHoldsJSON {
        return v3RetrofitInterface.retrieveV3MyHolds(request)
    }

    suspend fun getV3MyCheckouts(
        request : V3AccountPOSTRequest
    ) : V3MyCheckoutsJSON {
        return v3RetrofitInterface.retrieveV3MyCheckouts(request)
    }


    /**
     * The hold and checkout actions from here on all return V3MyHoldsRequestResponse, renewals
     * included. Callers can therefore handle every action's outcome in one way.
     */
    suspend fun requestV3MyHoldsSuspendItems(
        request : V3AccountPOSTRequest
    ) : V3MyHoldsRequestResponse {
        return v3RetrofitInterface.requestV3MyHoldsSuspendItem(
            request
        )
    }

    /**
     * The start and end dates are passed on unchanged as strings. Nothing here checks their format
     * or whether start comes before end.
     */
    suspend fun requestV3MyHoldsSuspendItemsWithDate(
        request : V3AccountPOSTRequest,
        startDate: String,
        endDate: String
    ) : V3MyHoldsRequestResponse {
        return v3RetrofitInterface.requestV3MyHoldsSuspendItemWithDate(
            request, startDate, endDate
        )
    }

    suspend fun requestV3MyHoldsUnSuspendItems(
        request : V3AccountPOSTRequest
    ) : V3MyHoldsRequestResponse {
        return v3RetrofitInterface.requestV3MyHoldsUnSuspendItems(
            request
        )
    }

    suspend fun requestV3MyHoldsCancelItems(
        request : V3AccountPOSTRequest
    ) : V3MyHoldsRequestResponse {
        return v3RetrofitInterface.requestV3MyHoldsCancelItems(
            request
        )
    }

    suspend fun requestV3MyHoldsModifyPickupLocation(
        request : V3AccountPOSTRequest
    ) : V3MyHoldsRequestResponse {
        return v3RetrofitInterface.requestV3MyHoldsModifyPickupLocation(
            request
        )
    }

    suspend fun requestV3MyCheckoutsRenewItems(
        request : V3AccountPOSTRequest
    ) : V3MyHoldsRequestResponse {
        return v3RetrofitInterface.requestV3MyCheckoutsRenewItems(
            request
        )
    }

    suspend fun requestV3MyAccountPlaceHold(
        request : V3AccountPOSTRequest
    ) : V3MyHoldsRequestResponse {
        return v3RetrofitInterface.requestV3MyAccountPlaceHold(
            request
        )
    }

    /**
     * Renews every checkout, unlike requestV3MyCheckoutsRenewItems. Both take the same request
     * type, so which items are affected depends on the interface method called.
     */
    suspend fun requestV3MyCheckoutsRenewAllItems(
        request : V3AccountPOSTRequest
    ) : V3MyHoldsRequestResponse {
        return v3RetrofitInterface.requestV3MyCheckoutsRenewAllItems(
            request
        )
    }

    suspend fun requestV3AlertsRegister (
        request : V3AlertsRegisterPOSTRequest
    ) : V3AlertsRegisterResponse {
        return v3RetrofitInterface.requestV3AlertsRegister(
            request
        )
    }

    suspend fun requestV3AlertsRetrieve (
        request : V3AlertsRetrievePOSTRequest
    ) : V3AlertsRetrieveResponse {
        return v3RetrofitInterface.requestV3AlertsRetrieve(
            request
        )
    }

    /**
     * Takes the same request type as getV3SearchResults and returns the same result type, but goes
     * through a separate ISBN search method.
     */
    suspend fun requestV3CatalogSearchISBN (
        request: V3CatalogSearchPOSTRequest
    ) : V3CatalogSearchJSON {
        return v3RetrofitInterface.requestV3CatalogSearchISBN(
            request
        )
    }

    /**
     * Uses the account request type like the hold actions but returns its own self-checkout
     * result.
     */
    suspend fun requestSelfCheckout (
        request: V3AccountPOSTRequest
    ) : V3AccountSelfCheckoutResponse {
        return v3RetrofitInterface.requestSelfCheckout(
            request
        )
    }
    /**
     * The only call whose request and result types both come from the custom package.
     */
    suspend fun requestMobileCardForm (
        request: MobileCardFormPOSTRequest
    ) : MobileCardFormResponse {
        return v3RetrofitInterface.requestMobileCardForm(
            request
        )
    }
}
