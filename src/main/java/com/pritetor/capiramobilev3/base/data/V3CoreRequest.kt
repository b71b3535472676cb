package com.pritetor.capiramobilev3.base.data

import com.google.gson.annotations.SerializedName

/**
 * Body of the config requests (/config/lastUpdated, /config/capiramobile).
 */
data class V3CoreRequest(
    @SerializedName("appcode") var appcode: String,
    @SerializedName("libcode") var libcode: String,
)
