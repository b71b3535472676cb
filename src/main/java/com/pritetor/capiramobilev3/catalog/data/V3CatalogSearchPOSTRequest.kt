package com.pritetor.capiramobilev3.catalog.data

import com.google.gson.annotations.SerializedName

/**
 * Body of /catalog/search and /catalog/isbn. Callers pass the parameters either as parameters or
 * as searchParameters; both end up in "parameters".
 */
data class V3CatalogSearchPOSTRequest(
    @SerializedName("appcode")
    val appcode: String,

    @SerializedName("libcode")
    val libcode: String,

    @Transient
    val searchParameters: V3CatalogSearchPOSTRequestParameters? = null,

    @SerializedName("parameters")
    val parameters: V3CatalogSearchPOSTRequestParameters? = searchParameters
)
