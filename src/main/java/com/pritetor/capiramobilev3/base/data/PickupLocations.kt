/*
 * One pickup location entry, filled by Gson from JSON.
 */
package com.pritetor.capiramobilev3.base.data

import com.google.gson.annotations.SerializedName

/**
 * All fields are nullable, defaulting to null.
 */
data class PickupLocations(
    @SerializedName("name")
    var name: String ?=null,

    @SerializedName("value")
    var value: String ?=null,

    @SerializedName("enabled")
    var enabled: Int ?=null
)
