package com.pritetor.capiramobilev3.base.data

import com.google.gson.annotations.SerializedName

/**
 * Response of /config/lastUpdated; compared with V3Config.lastUpdated.
 */
data class V3ConfigLastUpdateResponse(
    @SerializedName("last_updated") var lastUpdated: Int? = null,
)
