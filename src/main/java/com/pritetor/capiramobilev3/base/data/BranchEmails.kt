/*
 * Gson model of a branch email entry: display label and address.
 */
package com.pritetor.capiramobilev3.base.data

import com.google.gson.annotations.SerializedName

data class BranchEmails(
    @SerializedName("display_name") var displayName: String? = null,
    @SerializedName("data") var data: String? = null,
)
