package com.pritetor.capiramobilev3.base.data

import com.google.gson.annotations.SerializedName

/**
 * Gson model of the account screen config; every field is nullable and stays null when its JSON
 * key is absent. The display and allow flags arrive as Int rather than Boolean, so callers must
 * compare numbers and decide how null is treated.
 */
data class MyAccount(
    @SerializedName("screen_name_labels")
    var ScreenNameLabels: CustomText? = null,

    @SerializedName("screen_identifier")
    var ScreenIdentifier: String? = null,

    @SerializedName("display_account_at_glance")
    var DisplayAccountAtGlance: Int? = null,

    @SerializedName("display_patron_name")
    var DisplayPatronName: Int? = null,

    @SerializedName("allow_modify_holds")
    var AllowModifyHolds: Int? = null,

    @SerializedName("allow_suspend_holds")
    var AllowSuspendHolds: Int? = null,

    @SerializedName("allow_suspend_holds_by_date")
    var AllowSuspendHoldsByDate: Int? = null,

    @SerializedName("account_manage_options")
    var AccountManageOptions: List<AccountOptions>? = null,

    @SerializedName("account_settings_options")
    var AccountSettingOptions: List<AccountOptions>? = null,
)
