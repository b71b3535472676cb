package com.pritetor.capiramobilev3.catalog.data

import com.google.gson.annotations.SerializedName

/**
 * Response of /catalog/similar: items like the one shown.
 */
data class V3CatalogItemSimilarResult(
    @SerializedName("items")
    val items: List<V3CatalogSearchResult>? = null
)
