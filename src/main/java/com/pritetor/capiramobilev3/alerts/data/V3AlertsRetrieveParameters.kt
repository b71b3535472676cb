/*
 * Gson parameters naming the device whose alerts are fetched.
 */
package com.pritetor.capiramobilev3.alerts.data

import com.google.gson.annotations.SerializedName

data class V3AlertsRetrieveParameters(
    @SerializedName("device_id")
    val deviceID: String
)
