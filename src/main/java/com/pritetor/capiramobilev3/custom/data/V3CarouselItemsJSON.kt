package com.pritetor.capiramobilev3.custom.data

import com.google.gson.annotations.SerializedName
import com.pritetor.capiramobilev3.catalog.data.V3CatalogSearchResult

/**
 * One carousel: its title and items.
 */
data class V3CarouselItemsJSON(
    @SerializedName("display_name")
    val displayName: String? = null,

    @SerializedName("items")
    val items: List<V3CatalogSearchResult>? = null
)
