package com.pritetor.capiramobilev3.account.data

import com.google.gson.annotations.SerializedName

/**
 * Counts shown "at a glance"; a null count hides its item.
 */
data class V3AccountSummary(
    @SerializedName("ready")
    val ready: Int? = null,

    @SerializedName("overdues")
    val overdues: Int? = null,

    @SerializedName("checkouts")
    val checkouts: Int? = null,

    @SerializedName("fines")
    val fines: Double? = null
)
