package com.pritetor.capiramobilev3.account.data

import com.google.gson.annotations.SerializedName

/**
 * A volume of a multi-volume item, offered when a hold needs one.
 */
data class Volume(
    @SerializedName("volume_id")
    val volumeId: String? = null
)
