/*
 * Gson models of a link row: the label and qualifier are text, and the target is a nested object.
 */
package com.pritetor.capiramobilev3.catalog.data

import com.google.gson.annotations.SerializedName

/**
 * A link row of the item details.
 */
data class Links(
    @SerializedName("label")
    val label: String? = null,

    @SerializedName("url")
    val url: LinkUrl? = null,

    @SerializedName("url_qualifier")
    val urlQualifier: String? = null
)

/**
 * Target of a link: its address and its key.
 */
data class LinkUrl(
    @SerializedName("link")
    val link: String? = null,

    @SerializedName("key")
    val key: String? = null
)
