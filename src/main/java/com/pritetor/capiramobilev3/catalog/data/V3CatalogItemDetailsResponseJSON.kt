package com.pritetor.capiramobilev3.catalog.data

import com.google.gson.annotations.SerializedName

/**
 * Response of /catalog/itemDetails.
 */
data class V3CatalogItemDetailsResponseJSON(
    @SerializedName("response_data")
    val responseData: V3CatalogItemDetailsResult? = null
)
