package com.pritetor.capiramobilev3.account.data

import com.google.gson.annotations.SerializedName

/**
 * Response with one page of the patron's fines and fees.
 */
data class V3FinesFeesJSON(
    @SerializedName("response_data")
    val responseData: V3ItemsData<FinesFeesResult>? = null
)
