/*
 * Gson model of one checkout row; the screen marks rows for multi-select by flipping selected on
 * the object itself.
 */
package com.pritetor.capiramobilev3.account.data

import com.google.gson.annotations.SerializedName

/**
 * One checkout of the patron; the flags are Int 1/0. selected is set by the screen only.
 */
data class V3MyCheckoutsResult(
    @SerializedName("is_renewable")
    val isRenewable: Int? = null,

    @SerializedName("renewal_count")
    val renewalCount: String? = null,

    @SerializedName("date_due")
    val dateDue: String? = null,

    @SerializedName("date_checked_out")
    val dateCheckedOut: String? = null,

    @SerializedName("is_overdue")
    val isOverdue: Int? = null,

    @SerializedName("source")
    val source: String? = null,

    @SerializedName("title")
    val title: String? = null,

    @SerializedName("author")
    val author: String? = null,

    @SerializedName("record_id")
    val recordId: String? = null,

    @SerializedName("publisher")
    val publisher: String? = null,

    @SerializedName("material")
    val material: String? = null,

    @SerializedName("cover_image")
    val coverImage: String? = null
) {
    /**
     * Declared in the body rather than the constructor, so equals, hashCode, copy and toString
     * ignore it; two rows with equal data compare equal even if only one is selected, and copy()
     * starts at false.
     */
    var selected: Boolean = false
}
