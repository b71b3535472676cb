package com.pritetor.capiramobilev3.base.data

import com.google.gson.annotations.SerializedName

/**
 * One library of the app (config key "libraries"); also saved as the selected library.
 */
data class Library(
    @SerializedName("libcode") var libcode: String? = null,
    @SerializedName("name") var name: String? = null,
)
