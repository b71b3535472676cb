/*
 * Gson-mapped layout; bottomNavBar lists the bottom bar's Container buttons.
 */
package com.pritetor.capiramobilev3.base.data

import com.google.gson.annotations.SerializedName

data class LayoutConfig(
    @SerializedName("bottom_nav_bar") var bottomNavBar: List<Container>? = null,
)
