package com.pritetor.capiramobilev3.account.data

import com.google.gson.annotations.SerializedName

/**
 * One fine or fee of the patron; the amount is shown as received, after a "$".
 */
data class FinesFeesResult(
    @SerializedName("fine_description")
    val fineDescription: String? = null,

    @SerializedName("date_applied")
    val dateApplied: String? = null,

    @SerializedName("fine_amount")
    val fineAmount: String? = null
)
