package com.pritetor.capiramobilev3.base.data

import com.google.gson.annotations.SerializedName

/**
 * A named link of a branch (social media, services, information); data is the URL.
 */
data class BranchLink(
    @SerializedName("display_name") var displayName: String? = null,
    @SerializedName("data") var data: String? = null,
)
