/*
 * Gson writes this object as the "parameters" of a catalog search body. Every field has a default,
 * so callers name only what they change. Every field except isbn is non-null, so empty strings and
 * empty lists are sent as they are.
 */
package com.pritetor.capiramobilev3.catalog.data

import com.google.gson.annotations.SerializedName

/**
 * Catalog search parameters. fromLibrary is the number of results already loaded (0 for a new
 * search). The secondary constructor takes the singular filter names some callers use.
 */
data class V3CatalogSearchPOSTRequestParameters(
    @SerializedName("from_library")
    val fromLibrary: Int = 0,

    @SerializedName("source_parameter")
    val sourceParameter: String = "ILSWS",

    @SerializedName("query")
    val query: String = "",

    @SerializedName("limit_to_available")
    val limitToAvailable: Boolean = false,

    @SerializedName("index")
    val index: String = "",

    @SerializedName("isbn")
    val isbn: String? = null,

    @SerializedName("sort_by")
    val sortBy: String = "",

    @SerializedName("formats")
    val formats: List<String> = emptyList(),

    @SerializedName("collections")
    val collections: List<String> = emptyList(),

    @SerializedName("locations")
    val locations: List<String> = emptyList(),

    @SerializedName("audiences")
    val audiences: List<String> = emptyList()
) {
    /**
     * Maps its arguments by position onto the primary constructor, with isbn set to null. For
     * example, sort fills sortBy, format fills formats, and so on.
     */
    constructor(
        fromLibrary: Int, sourceParameter: String, query: String, limitToAvailable: Boolean, index: String,
        sort: String, format: List<String>, collection: List<String>, location: List<String>, audience: List<String>
    ) : this(fromLibrary, sourceParameter, query, limitToAvailable, index, null, sort, format, collection, location, audience)
}
