package com.pritetor.capiramobilev3.catalog.data

import com.google.gson.annotations.SerializedName

/**
 * Details of one catalog item beyond its search result: the links to its content.
 */
data class V3CatalogItemDetailsResult(
    @SerializedName("links")
    val links: List<Links>? = null
)
