package com.pritetor.capiramobilev3.base.data

import com.google.gson.annotations.SerializedName

/**
 * A catalog source the search can switch to ("ILSWS", "HOOPLA", "OVERDRIVE", "WORLDCAT").
 */
data class CatalogSearchSource(
    @SerializedName("source_parameter") var sourceParameter: String? = null,
    @SerializedName("display_name") var displayName: String? = null,
)
