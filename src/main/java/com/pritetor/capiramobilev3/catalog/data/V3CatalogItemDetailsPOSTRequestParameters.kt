/*
 * Nested parameters of the item-details body, naming the record, its source and the locale; none
 * of them may be null.
 */
package com.pritetor.capiramobilev3.catalog.data

import com.google.gson.annotations.SerializedName

data class V3CatalogItemDetailsPOSTRequestParameters(
    @SerializedName("record_id")
    val recordId: String,

    @SerializedName("source")
    val source: String,

    @SerializedName("locale")
    val locale: String
)
