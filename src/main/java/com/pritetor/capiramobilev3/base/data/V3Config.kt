/*
 * Describes one configuration document that Gson maps from snake_case JSON keys onto these
 * properties. It covers hosts, libraries, branches, pickup locations, search sources, per-service
 * search parameters, events, and global style, layout and option settings.
 */
package com.pritetor.capiramobilev3.base.data

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin generates a no-argument constructor. Gson starts from
 * these defaults and overwrites only keys present in the JSON. Missing keys leave most properties
 * null, while branches and pickupLocations stay empty lists.
 */
data class V3Config (
    @SerializedName("last_updated") var lastUpdated: Int? = null,
    @SerializedName("appcode")      var appCode: String? = null,
    @SerializedName("api_host")      var apiHost: String? = null,
    @SerializedName("libraries")    var libraries: ArrayList<Library>? = null,
    @SerializedName("branches")     var branches: ArrayList<Branch> = arrayListOf(),
    @SerializedName("pickup_locations") var pickupLocations: List<PickupLocations> = arrayListOf(),
    @SerializedName("catalog_search_sources") var catalogSearchSources: List<CatalogSearchSource>? = null,
    @SerializedName("search_parameters") var searchParameters: SearchParameters? = null,
    @SerializedName("worldcat_parameters") var worldCatParameters: SearchParameters? = null,
    @SerializedName("overdrive_parameters") var overdriveParameters: SearchParameters? = null,
    @SerializedName("hoopla_parameters") var hooplaParameters: SearchParameters? = null,
    @SerializedName("event_parameters") var eventParameters: EventParameters? = null,
    @SerializedName("global_style_config") var globalStyleConfig: StyleConfig? = null,
    @SerializedName("global_layout_config") var globalLayoutConfig: LayoutConfig? = null,
    @SerializedName("global_options") var globalOptions: GlobalOptions? = null,
    @SerializedName("library_configuration") var libraryConfiguration: LibraryConfiguration? = null
)
