package com.pritetor.capiramobilev3.catalog.data

import com.google.gson.annotations.SerializedName

/**
 * One review of an item.
 */
data class V3CatalogItemRecommendationsResult(
    @SerializedName("reviewer")
    val reviewer: String? = null,

    @SerializedName("rating")
    val rating: String? = null,

    @SerializedName("review")
    val review: String? = null
)
