/*
 * Declares the Retrofit service for the backend, with each method mapped to one HTTP endpoint and
 * implemented by the proxy V3NetworkCore returns. Account, circulation and hold actions POST a
 * V3AccountPOSTRequest body serialized by the client's Gson converter. Carousel and catalog
 * lookups are GETs that send their identifiers as query parameters. All methods are suspend
 * functions and must be called from a coroutine. Methods typed with a model get the decoded body,
 * while those returning Response<ResponseBody> hand back the status and raw bytes.
 */
package com.pritetor.capiramobilev3.base.network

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
import com.pritetor.capiramobilev3.catalog.data.V3CatalogItemRecommendationsResult
import com.pritetor.capiramobilev3.catalog.data.V3CatalogItemSimilarResult
import com.pritetor.capiramobilev3.catalog.data.V3CatalogSearchJSON
import com.pritetor.capiramobilev3.catalog.data.V3CatalogSearchPOSTRequest
import com.pritetor.capiramobilev3.custom.data.MobileCardFormPOSTRequest
import com.pritetor.capiramobilev3.custom.data.MobileCardFormResponse
import com.pritetor.capiramobilev3.custom.data.V3CarouselItemsJSON
import com.pritetor.capiramobilev3.events.data.V3EventPOSTRequest
import com.pritetor.capiramobilev3.events.data.V3EventSearchJSON
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Every path begins with a slash, so Retrofit resolves it against the host root and drops any path
 * in the base URL. For example, a base URL ending in /v3/ plus /account/login still requests
 * /account/login on that host.
 */
interface V3NetworkInterface {

    /**
     * A non-2xx status surfaces as an HttpException from Retrofit rather than as a decoded
     * V3AccountRequestResponse.
     */
    @POST("/account/login")
    suspend fun requestV3AccountLogin(@Body postRequest: V3AccountPOSTRequest): V3AccountRequestResponse

    @POST("/account/checkouts")
    suspend fun retrieveV3MyCheckouts(@Body postRequest: V3AccountPOSTRequest): V3MyCheckoutsJSON

    @POST("/account/summary")
    suspend fun retrieveV3AccountSummary(@Body postRequest: V3AccountPOSTRequest): V3AccountSummaryJSON

    /**
     * Returns the raw body with its status instead of a model, so the caller parses the
     * configuration itself and HTTP errors do not throw.
     */
    @POST("/config/capiramobile")
    suspend fun retrieveV3Config(@Body postRequest: V3CoreRequest): Response<ResponseBody>

    @POST("/config/lastUpdated")
    suspend fun retrieveV3ConfigLastUpdated(@Body postRequest: V3CoreRequest): V3ConfigLastUpdateResponse

    /**
     * Retrofit leaves null query values out of the URL, so appcode or libcode may be omitted.
     */
    @GET("/carousel/primary")
    suspend fun retrieveV3HomeCarouselItems(
        @Query("appcode") appcode: String?,
        @Query("libcode") libcode: String?
    ): V3CarouselItemsJSON

    /**
     * Unlike the primary carousel, this returns a list, and both the list and its entries may be
     * null where the JSON holds null.
     */
    @GET("/carousel")
    suspend fun retrieveV3AllCarouselItems(
        @Query("appcode") appcode: String?,
        @Query("libcode") libcode: String?
    ): List<V3CarouselItemsJSON?>?

    @GET("/catalog/reviews")
    suspend fun retrieveV3CatalogItemRecommendations(
        @Query("appcode") appcode: String?,
        @Query("isbn") isbn: String?,
        @Query("oclc") oclc: String?,
        @Query("goodreads") goodReads: String?
    ): List<V3CatalogItemRecommendationsResult>

    /**
     * Of isbn, oclc and record_id, only the non-null values are sent as query parameters.
     */
    @GET("/catalog/similar")
    suspend fun retrieveV3CatalogItemSimilar(
        @Query("appcode") appcode: String?,
        @Query("isbn") isbn: String?,
        @Query("oclc") oclc: String?,
        @Query("record_id") recordId: String?
    ): V3CatalogItemSimilarResult

    /**
     * Shares its body and result type with the ISBN search below; only the path differs.
     */
    @POST("/catalog/search")
    suspend fun retrieveV3CatalogItems(@Body postRequest: V3CatalogSearchPOSTRequest): V3CatalogSearchJSON

    @POST("/catalog/isbn")
    suspend fun requestV3CatalogSearchISBN(@Body postRequest: V3CatalogSearchPOSTRequest): V3CatalogSearchJSON

    @POST("/catalog/itemDetails")
    suspend fun retrieveV3CatalogItemDetails(@Body postRequest: V3CatalogItemDetailsPOSTRequest): V3CatalogItemDetailsResponseJSON

    /**
     * Self-checkout lives under /circulation but reuses the account request body.
     */
    @POST("/circulation/checkout")
    suspend fun requestSelfCheckout(@Body postRequest: V3AccountPOSTRequest): V3AccountSelfCheckoutResponse

    @POST("/account/holds")
    suspend fun retrieveV3MyHolds(@Body postRequest: V3AccountPOSTRequest): V3MyHoldsJSON

    /**
     * Placing a hold and every hold or renewal change below decode into V3MyHoldsRequestResponse.
     */
    @POST("/account/request")
    suspend fun requestV3MyAccountPlaceHold(@Body postRequest: V3AccountPOSTRequest): V3MyHoldsRequestResponse

    @POST("/account/holds/modify")
    suspend fun requestV3MyHoldsModifyPickupLocation(@Body postRequest: V3AccountPOSTRequest): V3MyHoldsRequestResponse

    @POST("/account/suspend")
    suspend fun requestV3MyHoldsSuspendItem(@Body postRequest: V3AccountPOSTRequest): V3MyHoldsRequestResponse

    /**
     * This is the only account action that mixes a JSON body with query parameters: start and end
     * travel in the URL, and a null one is omitted.
     */
    @POST("/account/suspendWithDate")
    suspend fun requestV3MyHoldsSuspendItemWithDate(
        @Body postRequest: V3AccountPOSTRequest?,
        @Query("start") start: String?,
        @Query("end") end: String?
    ): V3MyHoldsRequestResponse

    @POST("/account/cancel")
    suspend fun requestV3MyHoldsCancelItems(@Body postRequest: V3AccountPOSTRequest): V3MyHoldsRequestResponse

    @POST("/account/unsuspend")
    suspend fun requestV3MyHoldsUnSuspendItems(@Body postRequest: V3AccountPOSTRequest): V3MyHoldsRequestResponse

    @POST("/account/renew")
    suspend fun requestV3MyCheckoutsRenewItems(@Body postRequest: V3AccountPOSTRequest): V3MyHoldsRequestResponse

    @POST("/account/renewAll")
    suspend fun requestV3MyCheckoutsRenewAllItems(@Body postRequest: V3AccountPOSTRequest): V3MyHoldsRequestResponse

    @POST("/account/fines")
    suspend fun retrieveV3FinesFees(@Body postRequest: V3AccountPOSTRequest): V3FinesFeesJSON

    @POST("/account/history")
    suspend fun retrieveV3ReadingHistory(@Body postRequest: V3AccountPOSTRequest): V3ReadingHistoryJSON

    @POST("/alerts")
    suspend fun requestV3AlertsRetrieve(@Body postRequest: V3AlertsRetrievePOSTRequest): V3AlertsRetrieveResponse

    @POST("/alerts/register")
    suspend fun requestV3AlertsRegister(@Body postRequest: V3AlertsRegisterPOSTRequest): V3AlertsRegisterResponse

    /**
     * The trailing slash is part of the path as sent, so removing it requests a different URL.
     */
    @POST("/events/search/")
    suspend fun retrieveV3Events(@Body postRequest: V3EventPOSTRequest): V3EventSearchJSON

    @POST("/forms/retrieve")
    suspend fun requestMobileCardForm(@Body postRequest: MobileCardFormPOSTRequest): MobileCardFormResponse

    /**
     * Both logging calls return the bare Response, so the caller sees the status code and server
     * errors do not throw.
     */
    @POST("/utilities/error")
    suspend fun requestErrorLogEntry(@Body postRequest: V3ErrorLogPOSTRequest): Response<ResponseBody>

    @POST("/utilities/log")
    suspend fun requestLogEntry(@Body postRequest: V3LogPOSTRequest): Response<ResponseBody>

}
