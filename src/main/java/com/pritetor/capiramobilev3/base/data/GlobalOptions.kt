/*
 * Gson-mapped app-wide options; holds the missing_library_link value.
 */
package com.pritetor.capiramobilev3.base.data

import com.google.gson.annotations.SerializedName

data class GlobalOptions(
    @SerializedName("missing_library_link") var missingLibraryLink: String? = null,
)
