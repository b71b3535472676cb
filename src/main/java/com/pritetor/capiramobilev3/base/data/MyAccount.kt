/*
 * Holds the account screen's configuration as Gson reads it from JSON, mapping each snake_case key
 * to a nullable property. The display and allow flags stay as Int values, as delivered, and both
 * option lists hold AccountOptions entries.
 */
package com.pritetor.capiramobilev3.base.data

import com.google.gson.annotations.SerializedName

/**
 * Every property defaults to null, so a key missing from the JSON leaves its field null.
 */
data class MyAccount(
    @SerializedName("screen_name_labels")
    var screenNameLabels: CustomText? = null,

    @SerializedName("screen_identifier")
    var screenIdentifier: String? = null,

    @SerializedName("display_account_at_glance")
    var displayAccountAtGlance: Int? = null,

    @SerializedName("display_patron_name")
    var displayPatronName: Int? = null,

    @SerializedName("allow_modify_holds")
    var allowModifyHolds: Int? = null,

    @SerializedName("allow_suspend_holds")
    var allowSuspendHolds: Int? = null,

    @SerializedName("allow_suspend_holds_by_date")
    var allowSuspendHoldsByDate: Int? = null,

    @SerializedName("account_manage_options")
    var accountManageOptions: List<AccountOptions>? = null,

    @SerializedName("account_settings_options")
    var accountSettingOptions: List<AccountOptions>? = null,
)
