package com.pritetor.capiramobilev3.account.data

import com.google.gson.annotations.SerializedName

/**
 * Body of every account call and of self checkout.
 */
data class V3AccountPOSTRequest(
    @SerializedName("appcode")
    val appcode: String,

    @SerializedName("libcode")
    val libcode: String,

    @SerializedName("parameters")
    val parameters: V3AccountPOSTRequestParameters
)
