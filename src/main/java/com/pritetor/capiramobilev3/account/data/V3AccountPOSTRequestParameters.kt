package com.pritetor.capiramobilev3.account.data

import com.google.gson.annotations.SerializedName

/**
 * Patron credentials plus the optional fields of each account call; null fields are not sent.
 * itemId, pickupLocation and volumeId are set after construction when placing a hold.
 */
data class V3AccountPOSTRequestParameters(
    @SerializedName("barcode")
    val barcode: String? = null,

    @SerializedName("pin")
    val pin: String? = null,

    @SerializedName("isbn")
    val isbn: String? = null,

    @SerializedName("offset")
    val offset: Int? = null,

    @SerializedName("item_record_ids")
    val itemRecordIds: List<String>? = null,

    @SerializedName("pickup_location")
    var pickupLocation: String? = null,

    @SerializedName("check_ids")
    val checkIds: List<String>? = null,

    @SerializedName("page")
    val page: Int? = null,

    @SerializedName("item_id")
    var itemId: String? = null,

    @SerializedName("volume_id")
    var volumeId: String? = null
)
