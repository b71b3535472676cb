/*
 * Gson wrapper for the list of push notification topics.
 */
package com.pritetor.capiramobilev3.base.data

import com.google.gson.annotations.SerializedName

data class AlertTopicInformation(
    @SerializedName("topics") var topics: List<AlertTopic>? = null,
)
