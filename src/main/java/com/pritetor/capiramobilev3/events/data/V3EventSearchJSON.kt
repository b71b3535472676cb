/*
 * Gson model of the event search response; the event list sits inside response_data, and both
 * levels may be null.
 */
package com.pritetor.capiramobilev3.events.data

import com.google.gson.annotations.SerializedName

/**
 * Response of /events/search/.
 */
data class V3EventSearchJSON(
    @SerializedName("response_data")
    val responseData: V3EventSearchData? = null
)

data class V3EventSearchData(
    @SerializedName("events")
    val events: List<V3EventSearchResult>? = null
)
