package com.pritetor.capiramobilev3.alerts.data

import com.google.gson.annotations.SerializedName

/**
 * A scheduled in-app alert; hash identifies it so it is shown once.
 */
data class Alerts(
    @SerializedName("hash")
    val hash: String? = null,

    @SerializedName("title")
    val title: String? = null,

    @SerializedName("message")
    val message: String? = null,

    @SerializedName("url")
    val url: String? = null
)
