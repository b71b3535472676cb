package com.pritetor.capiramobilev3.base.data

import com.google.gson.annotations.SerializedName

/**
 * A button of the account screen, handled like a container button.
 */
data class AccountOptions(
    @SerializedName("title") var title: String? = null,
    @SerializedName("selector_type") var selectorType: String? = null,
    @SerializedName("selector_arguments") var selectorArguments: SelectorArguments? = null,
)
