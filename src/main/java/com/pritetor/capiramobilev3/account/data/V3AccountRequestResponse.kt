package com.pritetor.capiramobilev3.account.data

import com.google.gson.annotations.SerializedName

/**
 * Response of /account/login.
 */
data class V3AccountRequestResponse(
    @SerializedName("response_data")
    val responseData: V3AccountRequestResponseData? = null
)

/**
 * success is 1 or 0; a successful login carries the patron, a failed one a message.
 */
data class V3AccountRequestResponseData(
    @SerializedName("success")
    val success: Int? = null,

    @SerializedName("message")
    val message: String? = null,

    @SerializedName("patron")
    val patron: V3PatronAccount? = null
)
