/*
 * Gson-mapped home screen switches; each Int flag counts as on only when it is 1, through
 * getBoolean.
 */
package com.pritetor.capiramobilev3.base.data

import com.google.gson.annotations.SerializedName

data class Home(
    @SerializedName("display_carousel") var displayCarousel: Int? = null,
    @SerializedName("display_more_carousels") var displayMoreCarousels: Int? = null,
    @SerializedName("display_search_bar") var displaySearchBar: Int? = null,
)
