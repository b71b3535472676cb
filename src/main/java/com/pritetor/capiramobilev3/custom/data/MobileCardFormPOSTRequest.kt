package com.pritetor.capiramobilev3.custom.data

import com.google.gson.annotations.SerializedName

/**
 * Body of /forms/retrieve.
 */
data class MobileCardFormPOSTRequest(
    @SerializedName("appcode")
    val appcode: String,

    @SerializedName("libcode")
    val libcode: String
)
