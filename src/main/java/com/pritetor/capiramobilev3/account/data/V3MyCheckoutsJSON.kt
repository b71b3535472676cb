package com.pritetor.capiramobilev3.account.data

import com.google.gson.annotations.SerializedName

/**
 * Response with one page of the patron's checkouts.
 */
data class V3MyCheckoutsJSON(
    @SerializedName("response_data")
    val responseData: V3ItemsData<V3MyCheckoutsResult>? = null
)
