package com.pritetor.capiramobilev3.account.data

import com.google.gson.annotations.SerializedName

/**
 * A patron account as returned by login and stored in preferences. password is the PIN kept for
 * later requests; the login response does not carry it, so it is set when the account is saved.
 */
data class V3PatronAccount(
    @SerializedName("name")
    val name: String? = null,

    @SerializedName("barcode")
    val barcode: String? = null,

    @SerializedName("expiration_date")
    val expirationDate: String? = null,

    @SerializedName("home_library")
    val homeLibrary: String? = null,

    @SerializedName("password")
    var password: String? = null
) {
    /**
     * Request body for an account call of this patron.
     */
    fun toV3AccountRequest(
        appcode: String,
        libcode: String,
        isbn: String? = null,
        offset: Int = 0,
        itemRecordIds: List<String> = emptyList(),
        pickupLocation: String? = null,
        checkIds: List<String> = emptyList(),
        page: Int = 0
    ) = V3AccountPOSTRequest(
        appcode, libcode, V3AccountPOSTRequestParameters(
            barcode = barcode, pin = password, isbn = isbn, offset = offset,
            itemRecordIds = itemRecordIds, pickupLocation = pickupLocation,
            checkIds = checkIds, page = page
        )
    )
}
