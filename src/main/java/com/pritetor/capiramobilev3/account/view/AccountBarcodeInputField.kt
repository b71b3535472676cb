/*
 * Draws a full-width, bordered text field whose text lives in a state object owned by the caller.
 * Each keystroke is written back into that state, so the caller reads the entered text from it and
 * recomposition shows the new value.
 */
package com.pritetor.capiramobilev3.account.view

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.pritetor.capiramobilev3.ui.theme.V3BaseTheme
import com.pritetor.capiramobilev3.ui.theme.shapes

/**
 * input must outlive recomposition, for example through remember in the caller, or typed text is
 * lost; hint becomes the floating label and keyboardType picks the on-screen keyboard.
 */
@ExperimentalComposeUiApi
@Composable
fun AccountBarcodeInputField(
    hint: String,
    keyboardType: KeyboardType,
    input: MutableState<String>
) {
    // remember keeps the same requester across recompositions, so the modifier below stays bound
    // to one instance.
    val focusRequester = remember { FocusRequester() }
    // The default underline is made transparent, and the black border becomes the visible outline
    // instead.
    TextField(
        value = input.value,
        modifier = Modifier.run {
            // The border follows the padding, so it is drawn around the text field itself, inset
            // from the sides.
            fillMaxWidth()
                .padding(horizontal = 12.dp)
                .focusRequester(focusRequester)
        }.border(0.5.dp, Color.Black, shape = shapes.small),
        onValueChange = { input.value = it },
        label = { Text(hint) },
        keyboardOptions = KeyboardOptions.Default.copy(keyboardType = keyboardType),
        shape = RoundedCornerShape(5.dp),
        maxLines = 2,
        colors = TextFieldDefaults.textFieldColors(
            backgroundColor = Color.Transparent,
            focusedIndicatorColor = Color.Transparent, //hide the indicator
            unfocusedIndicatorColor = Color.Transparent,
        ),
    )
}

@ExperimentalComposeUiApi
@Preview
@Composable
private fun AccountBarcodeInputFieldPreview() {
    // The preview holds its own remembered state so the field has somewhere to write its text.
    val input = remember { mutableStateOf("") }
    V3BaseTheme() {
        AccountBarcodeInputField(hint = "", keyboardType = KeyboardType.Text, input = input)
    }
}
