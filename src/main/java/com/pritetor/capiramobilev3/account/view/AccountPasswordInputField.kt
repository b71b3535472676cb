/*
 * Renders a password text field whose text lives in a caller-owned MutableState, so each keystroke
 * is written straight back to the caller. A local visibility flag, flipped by the trailing icon
 * button, switches the display between masked dots and plain text. On each toggle the field
 * recomposes, and the icon, its description and the transformation are chosen from that flag. The
 * preview feeds the field its own empty state inside the app theme.
 */
package com.pritetor.capiramobilev3.account.view

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.pritetor.capiramobilev3.R
import com.pritetor.capiramobilev3.ui.theme.V3BaseTheme
import com.pritetor.capiramobilev3.ui.theme.shapes

@Composable
fun AccountPasswordInputField(hint: String,
                              keyboardType: KeyboardType,
                              input: MutableState<String>){

    // Remembered so the same requester survives recompositions and stays tied to this field
    // through the modifier.
    val focusRequester = remember { FocusRequester() }
    // Starts false, so text is masked on first show; the flag is local and resets when the field
    // leaves the composition.
    val passwordVisible = remember { mutableStateOf(false) }
    val targetModifier =
        Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp)
            .focusRequester(focusRequester)
            .border(width = 0.5.dp, color = Color.Black, shape = shapes.small)

    // Reading the flag here subscribes this composable to it, so flipping it recomposes with the
    // other transformation.
    val passwordVisualTransformation =
        if(passwordVisible.value) VisualTransformation.None else PasswordVisualTransformation()

    // Not single-line and capped at two lines, so long input wraps once before scrolling.
    TextField(
        value = input.value,
        onValueChange = {input.value = it},
        modifier = targetModifier,
        label = { Text(hint) },
        trailingIcon = {
            val passwordImage =
                if(passwordVisible.value) R.drawable.ic_baseline_visibility_24 else R.drawable.ic_baseline_visibility_off_24
            val passwordDescription =
                if(passwordVisible.value) "Hide password" else "Show password"
            IconButton(onClick = { passwordVisible.value = !passwordVisible.value}) {
                // When the flag is true, the visible-eye icon shows with "Hide password", meaning
                // a tap will mask again.
                Icon(
                    painter = painterResource(passwordImage),
                    contentDescription = passwordDescription
                )
            }
        },
        isError = false,
        visualTransformation = passwordVisualTransformation,
        keyboardOptions = KeyboardOptions.Default.copy(keyboardType = keyboardType),
        singleLine = false,
        maxLines = 2,
        shape = RoundedCornerShape(5.dp),
        colors = TextFieldDefaults.textFieldColors(backgroundColor = Color.Transparent, focusedIndicatorColor = Color.Transparent, unfocusedIndicatorColor = Color.Transparent)
    )
}

@Preview(showBackground = true)
@Composable
private fun AccountPasswordInputFieldPreview() {
    // Remembered so the preview keeps the same empty state across recompositions.
    val fakeState = remember { mutableStateOf("") }
    V3BaseTheme() {
        AccountPasswordInputField("", KeyboardType.Text, fakeState)
    }
}
