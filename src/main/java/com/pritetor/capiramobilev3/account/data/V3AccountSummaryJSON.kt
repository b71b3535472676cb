package com.pritetor.capiramobilev3.account.data

import com.google.gson.annotations.SerializedName

/**
 * Response of /account/summary.
 */
data class V3AccountSummaryJSON(
    @SerializedName("response_data")
    val responseData: V3AccountSummary? = null
)
