package com.pritetor.capiramobilev3.account.data

import com.google.gson.annotations.SerializedName

/**
 * Response of placing, changing, cancelling or renewing holds and checkouts.
 */
data class V3MyHoldsRequestResponse(
    @SerializedName("response_data")
    val responseData: V3MyHoldsRequestResponseData? = null
)

/**
 * A failed hold that lists volumes asks for a volume choice.
 */
data class V3MyHoldsRequestResponseData(
    @SerializedName("success")
    val success: Int? = null,

    @SerializedName("message")
    val message: String? = null,

    @SerializedName("volumes")
    val volumes: List<Volume>? = null
)
