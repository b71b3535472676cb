package com.pritetor.capiramobilev3.base.data

import com.google.gson.annotations.SerializedName

/**
 * Settings of the selected library (config key "library_configuration").
 */
data class LibraryConfiguration(
    @SerializedName("lib_code") var libCode: String? = null,
    @SerializedName("banner_image_base64") var bannerImageBase64: String? = null,
    @SerializedName("custom_screens") var customScreens: List<CustomScreen>? = null,
    @SerializedName("layout_config") var layoutConfig: LayoutConfig? = null,
    @SerializedName("style_config") var styleConfig: StyleConfig? = null,
    @SerializedName("screen_config") var screenConfig: ScreenConfig? = null,
)
