/*
 * Gson body of a usage log entry: the app and library codes, then the device details around one
 * V3LogParameters.
 */
package com.pritetor.capiramobilev3.base.data

import com.google.gson.annotations.SerializedName

/**
 * Body of /utilities/log.
 */
data class V3LogPOSTRequest(
    @SerializedName("appcode") var appcode: String,
    @SerializedName("libcode") var libcode: String,
    @SerializedName("parameters") var parameters: V3LogRequestParameters,
)

/**
 * Holds the same device fields as the error report's parameters, with the log entry in place of
 * the error details. All of them are required.
 */
data class V3LogRequestParameters(
    @SerializedName("device_id") var deviceID: String,
    @SerializedName("device_name") var deviceName: String,
    @SerializedName("device_model") var deviceModel: String,
    @SerializedName("device_os") var deviceOS: String,
    @SerializedName("device_os_version") var deviceOSVersion: String,
    @SerializedName("device_app_version") var deviceAppVersion: String,
    @SerializedName("log_parameters") var logParameters: V3LogParameters,
)
