package com.pritetor.capiramobilev3.base.data

import com.google.gson.annotations.SerializedName

/**
 * Colours arrive as strings for android.graphics.Color.parseColor, e.g. "#1D5FA8".
 */
data class StyleConfig(
    @SerializedName("primary_color") var primaryColor: String? = null,
)
