package com.pritetor.capiramobilev3.alerts.data

import com.google.gson.annotations.SerializedName

/**
 * Device registered for alerts, with the topics it subscribes to.
 */
data class V3AlertsRequestParameters(
    @SerializedName("device_id")
    val deviceID: String,

    @SerializedName("device_name")
    val deviceName: String,

    @SerializedName("device_model")
    val deviceModel: String,

    @SerializedName("device_os")
    val deviceOS: String,

    @SerializedName("device_os_version")
    val deviceOSVersion: String,

    @SerializedName("device_app_version")
    val deviceAppVersion: String,

    @SerializedName("firebase_token")
    val firebaseToken: String,

    @SerializedName("topic_ids")
    val topicIds: List<String>
)
