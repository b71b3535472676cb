package com.pritetor.capiramobilev3.catalog.data

import com.google.gson.annotations.SerializedName

/**
 * Response of /catalog/search and /catalog/isbn; only the first entry is read.
 */
data class V3CatalogSearchJSON(
    @SerializedName("response_data")
    val responseData: List<V3CatalogSearchResponseData>? = null
)

/**
 * One entry of response_data. searchResults is null when the server leaves out the list.
 */
data class V3CatalogSearchResponseData(
    @SerializedName("search_results")
    val searchResults: List<V3CatalogSearchResult>? = null
)
