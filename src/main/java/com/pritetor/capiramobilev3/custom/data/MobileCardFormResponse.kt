package com.pritetor.capiramobilev3.custom.data

import com.google.gson.annotations.SerializedName

/**
 * Response of /forms/retrieve: the sign-up form as HTML.
 */
data class MobileCardFormResponse(
    @SerializedName("response_data")
    val responseData: MobileCardFormResponseData? = null
)

/**
 * Both levels can be null. Without html, MobileCardFormScreen shows nothing.
 */
data class MobileCardFormResponseData(
    @SerializedName("html")
    val html: String? = null
)
