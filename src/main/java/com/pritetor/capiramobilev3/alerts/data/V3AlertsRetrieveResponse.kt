package com.pritetor.capiramobilev3.alerts.data

import com.google.gson.annotations.SerializedName

/**
 * Response of /alerts: the scheduled alerts for this device.
 */
data class V3AlertsRetrieveResponse(
    @SerializedName("response_data")
    val responseData: V3AlertsRetrieveResponseData? = null
)

/**
 * alerts is null when the field is missing, not an empty list.
 */
data class V3AlertsRetrieveResponseData(
    @SerializedName("alerts")
    val alerts: List<Alerts>? = null
)
