/*
 * Gson maps each screen's JSON onto this class, with each snake_case key named by SerializedName.
 */
package com.pritetor.capiramobilev3.base.data

import com.google.gson.annotations.SerializedName

/**
 * isFirstScreen and isGrid hold the JSON's numeric values as Int, not Boolean.
 */
data class CustomScreen(
    @SerializedName("id") var id: String? = null,
    @SerializedName("screen_name_labels") var screenNameLabels: CustomText? = null,
    @SerializedName("screen_identifier") var screenIdentifier: String? = null,
    @SerializedName("name") var name: String? = null,
    @SerializedName("is_first_screen") var isFirstScreen: Int? = null,
    @SerializedName("row_count") var rowCount: Int? = null,
    @SerializedName("is_grid") var isGrid: Int? = null,
    @SerializedName("containers") var containers: MutableList<Container> = mutableListOf(),
    @SerializedName("override_text_color") var overrideTextColor: String? = null,
    @SerializedName("override_background_color") var overrideBackgroundColor: String? = null,
    )
