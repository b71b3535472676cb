package com.pritetor.capiramobilev3.account.data

import com.google.gson.annotations.SerializedName

/**
 * Response of /circulation/checkout.
 */
data class V3AccountSelfCheckoutResponse(
    @SerializedName("response_data")
    val responseData: V3AccountSelfCheckoutResponseData? = null
)
