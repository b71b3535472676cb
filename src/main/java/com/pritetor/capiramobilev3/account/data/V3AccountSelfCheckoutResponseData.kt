package com.pritetor.capiramobilev3.account.data

import com.google.gson.annotations.SerializedName

/**
 * Outcome of one self checkout: success 1 with the item, or 0 with an error message. A data
 * class, so a repeated identical response compares equal.
 */
data class V3AccountSelfCheckoutResponseData(
    @SerializedName("success")
    val success: Int? = null,

    @SerializedName("error_message")
    val errorMessage: String? = null,

    @SerializedName("item_information")
    val itemInformation: V3SelfCheckoutItemInformation? = null
)

/**
 * Every field is nullable with a null default, so a failed checkout can carry just the barcode and
 * leave title and due date null.
 */
data class V3SelfCheckoutItemInformation(
    @SerializedName("barcode")
    val barcode: String? = null,

    @SerializedName("title")
    val title: String? = null,

    @SerializedName("due_date")
    val dueDate: String? = null
)
