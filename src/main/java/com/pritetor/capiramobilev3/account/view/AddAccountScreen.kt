/*
 * Collects a barcode and, if configured, a password for a new account and hands them to onSubmit.
 * Labels, hints, keyboard types and the forgot-password link all come from
 * AccountLoginInformation. The inputs are held in rememberSaveable state and read only when a
 * button is pressed. loadingState is read during composition, so when the caller flips it both
 * buttons enable or disable without any other input.
 */
package com.pritetor.capiramobilev3.account.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import com.pritetor.capiramobilev3.base.data.AccountLoginInformation
import com.pritetor.capiramobilev3.base.data.convertBase64
import com.pritetor.capiramobilev3.base.data.getBoolean
import com.pritetor.capiramobilev3.base.data.toLocale
import com.pritetor.capiramobilev3.ui.standards.CTStandardText
import com.pritetor.capiramobilev3.ui.standards.CTTextButton
import com.pritetor.capiramobilev3.ui.theme.V3Theme

/**
 * Login form for a new account. Texts, keyboard types, the password field and the forgot-password
 * link come from the account_login config. onSubmit gets (barcode, password), onForgotPassword the
 * configured URL; both buttons are off while loadingState is true.
 */
@OptIn(ExperimentalComposeUiApi::class, ExperimentalMaterialApi::class)
@Composable
fun AddAccountScreen(
    accountLoginInformation: AccountLoginInformation?,
    bannerImageBase64: String?,
    loadingState: State<Boolean>,
    onSubmit: (String, String) -> Unit,
    onForgotPassword: (String) -> Unit,
    onCancel: () -> Unit,
) {
    // rememberSaveable keeps the typed barcode across rotation; the same MutableState is passed to
    // the input field and read by the Log In button.
    val barcode = rememberSaveable { mutableStateOf("") }
    // Kept even when the password field is hidden; in that case onSubmit sends an empty string in
    // its place.
    val password = rememberSaveable { mutableStateOf("") }
    // Read on each composition; it decides whether the password field is shown and whether the
    // button requires and sends a password.
    val showPassword = accountLoginInformation?.displayPasswordField.getBoolean()
    // A local val, so the null-or-empty check below smart-casts it to String inside the click
    // lambda.
    val forgotPasswordUrl = accountLoginInformation?.forgotPasswordUrl
    // verticalScroll lets the form scroll when it is taller than the screen, and spacedBy puts
    // 12dp between every child.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState()),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // Same banner handling as the listing screen: it is skipped when the string is null or
        // empty.
        if (!bannerImageBase64.isNullOrEmpty()) {
            Image(
                convertBase64(bannerImageBase64).asImageBitmap(),
                contentDescription = null,
                modifier = Modifier.fillMaxWidth(),
                contentScale = ContentScale.FillWidth
            )
        }
        // The help text is centred and capped at six lines so it cannot push the inputs far down.
        CTStandardText(
            accountLoginInformation?.helpText?.toLocale(),
            modifier = Modifier.padding(horizontal = 12.dp),
            maxLines = 6,
            textAlign = TextAlign.Center
        )
        // toKeyboardType lowercases the name and drops underscores. For example, "NUMBER_PASSWORD"
        // becomes "numberpassword", which gives KeyboardType.NumberPassword; a null or unknown
        // name gives KeyboardType.Text.
        AccountBarcodeInputField(
            hint = accountLoginInformation?.barcodePlaceholderLabel?.toLocale().orEmpty(),
            keyboardType = toKeyboardType(accountLoginInformation?.barcodeKeyboardInputType),
            input = barcode
        )
        // Shown only when showPassword is true; text typed earlier stays in state but is not
        // submitted while the field is hidden.
        if (showPassword) {
            AccountPasswordInputField(
                hint = accountLoginInformation?.passwordPlaceholderLabel?.toLocale().orEmpty(),
                keyboardType = toKeyboardType(accountLoginInformation?.passwordKeyboardInputType),
                input = password
            )
        }
        // A blank configured label falls back to "Log In". The button is enabled only when nothing
        // is loading, the barcode is not blank, and, if the password field is shown, the password
        // is not blank. For example, barcode " 123 " with showPassword false submits "123" and "".
        // The password is sent untrimmed.
        CTTextButton(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp),
            text = accountLoginInformation?.loginButtonText?.toLocale()?.takeIf { it.isNotBlank() }
                ?: "Log In",
            enabled = !loadingState.value && barcode.value.isNotBlank() && (!showPassword || password.value.isNotBlank()),
            onClick = { onSubmit(barcode.value.trim(), if (showPassword) password.value else "") }
        )
        // Uses the platform's localized cancel string and is disabled only while loading, so an
        // unfinished form can be abandoned at any other time.
        CTTextButton(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp),
            text = stringResource(android.R.string.cancel),
            enabled = !loadingState.value,
            onClick = onCancel
        )
        // The link needs both the config flag and a non-empty URL, so onForgotPassword only ever
        // receives a non-empty string.
        if (accountLoginInformation?.displayForgotPasswordButton.getBoolean() &&
            !forgotPasswordUrl.isNullOrEmpty()
        ) {
            // clickable comes before padding, so the 12dp padding around the text is part of the
            // tap target.
            Text(
                text = "Forgot password?",
                modifier = Modifier
                    .clickable { onForgotPassword(forgotPasswordUrl) }
                    .padding(12.dp),
                color = V3Theme.StandardText.regularTextColor,
                textDecoration = TextDecoration.Underline
            )
        }
    }
}

// Maps the config's keyboard type name ("number", "phone", "email", "password", ...) to a
// KeyboardType; anything else is plain text.
private fun toKeyboardType(name: String?): KeyboardType =
    when (name.orEmpty().lowercase().replace("_", "")) {
        "number", "numeric", "numbers" -> KeyboardType.Number
        "numberpassword" -> KeyboardType.NumberPassword
        "phone" -> KeyboardType.Phone
        "email" -> KeyboardType.Email
        "password" -> KeyboardType.Password
        "decimal" -> KeyboardType.Decimal
        else -> KeyboardType.Text
    }
