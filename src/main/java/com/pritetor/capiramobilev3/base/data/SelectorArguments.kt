package com.pritetor.capiramobilev3.base.data

import com.google.gson.annotations.SerializedName

/**
 * Arguments of a container button or dialog option: a screen destination, or an action type
 * ("call", "email", "sms", "directions", "website", "chat", "contact") with its value.
 */
data class SelectorArguments(
    @SerializedName("destination") var destination: String? = null,
    @SerializedName("type") var type: String? = null,
    @SerializedName("value") var value: String? = null,
    @SerializedName("label") var label: String? = null,
    @SerializedName("prefix") var prefix: String? = null,
    @SerializedName("subject") var subject: String? = null,
    @SerializedName("message") var message: String? = null,
)
