package com.pritetor.capiramobilev3.events.data

import com.google.gson.annotations.SerializedName

/**
 * Event search terms, filters and paging.
 */
data class V3EventParameters(
    @SerializedName("term")
    val term: String,

    @SerializedName("limit")
    val limit: Int,

    @SerializedName("offset")
    val offset: Int,

    @SerializedName("locations")
    val locations: List<String>,

    @SerializedName("categories")
    val categories: List<String>,

    @SerializedName("ages")
    val ages: List<String>,

    @SerializedName("is_featured")
    val isFeatured: Boolean,

    @SerializedName("allows_sign_up")
    val allowsSignUp: Boolean,

    @SerializedName("has_wait_list")
    val hasWaitList: Boolean,

    @SerializedName("is_virtual")
    val isVirtual: Boolean
)
