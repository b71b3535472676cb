/*
 * Gson shapes of one usage log entry. V3LogParameters carries the screen name and one slot for
 * each kind of event. Each slot has its own parameter class. A caller fills the slot it is logging
 * and passes null for the others. The request, button, search and self checkout classes have only
 * non-null fields without defaults, so every value must be given when one is built.
 */
package com.pritetor.capiramobilev3.base.data

import com.google.gson.annotations.SerializedName

/**
 * One log entry: the screen name plus at most one entry of each kind (unused ones stay null).
 */
data class V3LogParameters(
    @SerializedName("screen_name") var screenName: String?,
    @SerializedName("request_item") var requestItem: V3LogRequestItemParameters?,
    @SerializedName("button_click") var buttonClick: V3LogButtonClickParameters?,
    @SerializedName("catalog_search") var catalogSearch: V3LogCatalogSearchParameters?,
    @SerializedName("event_search") var eventSearch: V3LogEventSearchParameters?,
    @SerializedName("add_account") var addAccount: V3LogAddAccountParameters?,
    @SerializedName("manage_account") var manageAccount: V3LogManageAccountParameters?,
    @SerializedName("self_checkout") var selfCheckout: V3LogSelfCheckoutParameters?,
)

/**
 * Identifiers of a requested item, its chosen pickup location and its volume, all sent as text.
 */
data class V3LogRequestItemParameters(
    @SerializedName("item_id") var itemID: String,
    @SerializedName("pickup_location_id") var pickupLocationID: String,
    @SerializedName("volume_id") var volumeID: String,
)

/**
 * A button press: its id, the function it ran and free-form details.
 */
data class V3LogButtonClickParameters(
    @SerializedName("button_id") var buttonId: String,
    @SerializedName("function") var function: String,
    @SerializedName("details") var details: String,
)

/**
 * A catalog search: the query, index and sort order, with each filter group sent as a list of the
 * chosen values.
 */
data class V3LogCatalogSearchParameters(
    @SerializedName("source_parameter") var sourceParameter: String,
    @SerializedName("query") var query: String,
    @SerializedName("index") var index: String,
    @SerializedName("sort_by") var sortBy: String,
    @SerializedName("formats") var formats: List<String>,
    @SerializedName("collections") var collections: List<String>,
    @SerializedName("locations") var locations: List<String>,
    @SerializedName("audiences") var audiences: List<String>,
)

/**
 * An event search: the term, plus the chosen categories, locations and ages as lists.
 */
data class V3LogEventSearchParameters(
    @SerializedName("term") var term: String,
    @SerializedName("categories") var categories: List<String>,
    @SerializedName("locations") var locations: List<String>,
    @SerializedName("ages") var ages: List<String>,
)

/**
 * Not filled by the app yet; its log slot is sent empty.
 */
class V3LogAddAccountParameters

/**
 * Counts of account actions; a call sets the one it logs.
 */
data class V3LogManageAccountParameters(
    @SerializedName("holds_suspend_api_calls_made") var holdsSuspendAPICallsMade: Int = 0,
    @SerializedName("holds_unsuspend_api_calls_made") var holdsUnsuspendAPICallsMade: Int = 0,
    @SerializedName("holds_modify_pickup_location_api_calls_made") var holdsModifyPickupLocationAPICallsMade: Int = 0,
    @SerializedName("renew_items") var renewItems: Int = 0,
    @SerializedName("cancel_holds") var cancelHolds: Int = 0,
)

/**
 * Outcome of a self checkout attempt, with success as an Int rather than a Boolean, the scanned
 * barcode and the home library.
 */
data class V3LogSelfCheckoutParameters(
    @SerializedName("success") var success: Int,
    @SerializedName("barcode") var barcode: String,
    @SerializedName("home_library") var homeLibrary: String,
)
