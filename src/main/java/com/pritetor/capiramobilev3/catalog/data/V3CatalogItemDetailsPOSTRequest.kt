package com.pritetor.capiramobilev3.catalog.data

import com.google.gson.annotations.SerializedName

/**
 * Body of /catalog/itemDetails.
 */
data class V3CatalogItemDetailsPOSTRequest(
    @SerializedName("appcode")
    val appcode: String,

    @SerializedName("libcode")
    val libcode: String,

    @SerializedName("parameters")
    val parameters: V3CatalogItemDetailsPOSTRequestParameters
)
