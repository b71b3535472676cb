package com.pritetor.capiramobilev3.account.data

import com.google.gson.annotations.SerializedName

/**
 * Payload of the account list responses: one page of items.
 */
data class V3ItemsData<T>(
    @SerializedName("items")
    val items: List<T>? = null
)
