/*
 * Holds the login screen's settings as read from JSON by Gson. Each field is bound to the
 * snake_case key named in its SerializedName annotation.
 */
package com.pritetor.capiramobilev3.base.data

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable and defaults to null, so a key missing from the JSON leaves its field
 * null. The two display flags are typed Int? rather than Boolean, and the labels use CustomText
 * instead of plain strings.
 */
data class AccountLoginInformation(
    @SerializedName("screen_name_labels") var screenNameLabels: CustomText? = null,
    @SerializedName("screen_identifier") var screenIdentifier: String? = null,
    @SerializedName("display_password_field") var displayPasswordField: Int? = null,
    @SerializedName("display_forgot_password_button") var displayForgotPasswordButton: Int? = null,
    @SerializedName("forgot_password_url") var forgotPasswordUrl: String? = null,
    @SerializedName("help_text") var helpText: CustomText? = null,
    @SerializedName("login_button_text") var loginButtonText: CustomText? = null,
    @SerializedName("barcode_placeholder_label") var barcodePlaceholderLabel: CustomText? = null,
    @SerializedName("barcode_keyboard_input_type") var barcodeKeyboardInputType: String? = null,
    @SerializedName("password_keyboard_input_type") var passwordKeyboardInputType: String? = null,
    @SerializedName("password_placeholder_label") var passwordPlaceholderLabel: CustomText? = null,
)
