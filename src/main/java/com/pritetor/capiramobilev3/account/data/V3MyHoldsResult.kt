/*
 * Gson model of one hold row; the four Int flags (cancelable, modifiable, suspended, ready) come
 * straight from the response, and a missing key leaves a flag null, which is neither 1 nor 0.
 */
package com.pritetor.capiramobilev3.account.data

import com.google.gson.annotations.SerializedName

/**
 * One hold of the patron; the flags are Int 1/0. selected is set by the screen only.
 */
data class V3MyHoldsResult(
    @SerializedName("is_cancelable")
    val isCancelable: Int? = null,

    @SerializedName("hold_id")
    val holdId: String? = null,

    @SerializedName("date_placed")
    val datePlaced: String? = null,

    @SerializedName("date_expires")
    val dateExpires: String? = null,

    @SerializedName("status")
    val status: String? = null,

    @SerializedName("pickup_location")
    val pickupLocation: String? = null,

    @SerializedName("queue_position")
    val queuePosition: String? = null,

    @SerializedName("is_modifiable")
    val isModifiable: Int? = null,

    @SerializedName("is_suspended")
    val isSuspended: Int? = null,

    @SerializedName("is_ready")
    val isReady: Int? = null,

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
     * ignore it; two holds with equal data compare equal whatever their selection, and a copy() of
     * a selected hold starts unselected.
     */
    var selected: Boolean = false
}
