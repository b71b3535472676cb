/*
 * Gson-mapped settings of the library information screen. They hold its label, its analytics
 * identifier and Int display flags for the map, the search bar and closest-first sorting.
 */
package com.pritetor.capiramobilev3.base.data

import com.google.gson.annotations.SerializedName

data class LibraryInformation(
    @SerializedName("screen_name_labels") var screenNameLabels: CustomText? = null,
    @SerializedName("screen_identifier") var screenIdentifier: String? = null,
    @SerializedName("display_map") var displayMap: Int? = null,
    @SerializedName("display_search_bar") var displaySearchBar: Int? = null,
    @SerializedName("display_sort_closest") var displaySortClosest: Int? = null,
)
