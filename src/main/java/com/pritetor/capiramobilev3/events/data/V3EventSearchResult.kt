package com.pritetor.capiramobilev3.events.data

import com.google.gson.annotations.SerializedName

/**
 * One event. summary may hold the two characters "\n" for line breaks; iCalStart and iCalEnd use
 * yyyyMMdd'T'HHmmss'Z'. allowsSignup is Int 1/0.
 */
data class V3EventSearchResult(
    @SerializedName("title")
    val title: String? = null,

    @SerializedName("date")
    val date: String? = null,

    @SerializedName("time")
    val time: String? = null,

    @SerializedName("library")
    val library: String? = null,

    @SerializedName("location")
    val location: String? = null,

    @SerializedName("categories")
    val categories: String? = null,

    @SerializedName("ages")
    val ages: String? = null,

    @SerializedName("summary")
    val summary: String? = null,

    @SerializedName("image_url")
    val imageUrl: String? = null,

    @SerializedName("link")
    val link: String? = null,

    @SerializedName("i_cal_start")
    val iCalStart: String? = null,

    @SerializedName("i_cal_end")
    val iCalEnd: String? = null,

    @SerializedName("allows_signup")
    val allowsSignup: Int? = null
)
