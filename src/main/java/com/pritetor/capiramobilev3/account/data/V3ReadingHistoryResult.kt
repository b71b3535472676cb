package com.pritetor.capiramobilev3.account.data

import com.google.gson.annotations.SerializedName

/**
 * One item of the reading history; isRequestable is Int 1/0.
 */
data class V3ReadingHistoryResult(
    @SerializedName("record_id")
    val recordId: String? = null,

    @SerializedName("cover_image")
    val coverImage: String? = null,

    @SerializedName("title")
    val title: String? = null,

    @SerializedName("author")
    val author: String? = null,

    @SerializedName("publisher")
    val publisher: String? = null,

    @SerializedName("source")
    val source: String? = null,

    @SerializedName("is_requestable")
    val isRequestable: Int? = null
)
