/*
 * Gson wrappers that hold the filter groups for catalog and event searches.
 */
package com.pritetor.capiramobilev3.base.data

import com.google.gson.annotations.SerializedName

data class SearchParameters(
    @SerializedName("options") var options: List<Options>? = null,
)

data class EventParameters(
    @SerializedName("options") var options: List<Options>? = null,
)
