package com.pritetor.capiramobilev3.base.data

import com.google.gson.annotations.SerializedName

/**
 * A button of a custom screen or of the bottom bar. selectorType is "SCREEN", "DIALOG" or
 * "ACTION"; imageData is base64.
 */
data class Container(
    @SerializedName("title") var title: String? = null,
    @SerializedName("description") var description: String? = null,
    @SerializedName("image_data") var imageData: String? = null,
    @SerializedName("selector_type") var selectorType: String = "",
    @SerializedName("selector_arguments") var selectorArguments: SelectorArguments = SelectorArguments(),
)
