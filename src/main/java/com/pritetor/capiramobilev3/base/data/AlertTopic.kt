package com.pritetor.capiramobilev3.base.data

import com.google.gson.annotations.SerializedName

/**
 * A push notification topic. topicRequired is an Int flag; isSelected is set by the app only.
 */
data class AlertTopic(
    @SerializedName("topic_id") var topicId: String? = null,
    @SerializedName("topic_name") var topicName: String? = null,
    @SerializedName("topic_description") var topicDescription: String? = null,
    @SerializedName("topic_required") var topicRequired: Int? = null,
    @Transient var isSelected: Boolean = false,
)
