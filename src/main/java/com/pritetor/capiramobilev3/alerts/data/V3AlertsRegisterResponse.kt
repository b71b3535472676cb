/*
 * Gson model of the alert registration reply, wrapping a nullable success flag.
 */
package com.pritetor.capiramobilev3.alerts.data

import com.google.gson.annotations.SerializedName

/**
 * Response of /alerts/register; success is 1 or 0.
 */
data class V3AlertsRegisterResponse(
    @SerializedName("response_data")
    val responseData: V3AlertsRegisterResponseData? = null
)

/**
 * success stays null when the field is absent.
 */
data class V3AlertsRegisterResponseData(
    @SerializedName("success")
    val success: Int? = null
)
