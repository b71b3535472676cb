package com.pritetor.capiramobilev3.account.data

import com.google.gson.annotations.SerializedName

/**
 * Response with one page of the patron's reading history.
 */
data class V3ReadingHistoryJSON(
    @SerializedName("response_data")
    val responseData: V3ItemsData<V3ReadingHistoryResult>? = null
)
