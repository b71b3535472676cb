/*
 * Gson bodies of an error report: the app and library codes wrap the device details, the calling
 * function with its arguments, the network response and the stack trace.
 */
package com.pritetor.capiramobilev3.base.data

import com.google.gson.annotations.SerializedName

/**
 * Body of /utilities/error.
 */
data class V3ErrorLogPOSTRequest(
    @SerializedName("appcode") var appcode: String,
    @SerializedName("libcode") var libcode: String,
    @SerializedName("parameters") var parameters: V3ErrorLogRequestParameters,
)

/**
 * Every field is non-null, so a caller must supply each value even when nothing applies.
 * networkErrorCode, batteryLevel and isHighPriority are sent as Ints, and isHighPriority is not a
 * Boolean.
 */
data class V3ErrorLogRequestParameters(
    @SerializedName("device_id") var deviceID: String,
    @SerializedName("device_name") var deviceName: String,
    @SerializedName("device_model") var deviceModel: String,
    @SerializedName("device_os") var deviceOS: String,
    @SerializedName("device_os_version") var deviceOSVersion: String,
    @SerializedName("device_app_version") var deviceAppVersion: String,
    @SerializedName("network_error_code") var networkErrorCode: Int,
    @SerializedName("calling_function") var callingFunction: String,
    @SerializedName("calling_function_args") var callingFunctionArgs: String,
    @SerializedName("network_response") var networkResponse: String,
    @SerializedName("error_stack_trace") var errorStackTrace: String,
    @SerializedName("battery_level") var batteryLevel: Int,
    @SerializedName("is_high_priority") var isHighPriority: Int,
)
