package com.pritetor.capiramobilev3.alerts.data

import com.google.gson.annotations.SerializedName

/**
 * Body of /alerts/register.
 */
data class V3AlertsRegisterPOSTRequest(
    @SerializedName("appcode")
    val appcode: String,

    @SerializedName("libcode")
    val libcode: String,

    @SerializedName("parameters")
    val parameters: V3AlertsRequestParameters
)
