package com.pritetor.capiramobilev3.events.data

import com.google.gson.annotations.SerializedName

/**
 * Body of /events/search/.
 */
data class V3EventPOSTRequest(
    @SerializedName("appcode")
    val appcode: String,

    @SerializedName("libcode")
    val libcode: String,

    @SerializedName("parameters")
    val parameters: V3EventParameters
)
