/*
 * Wraps Material's OutlinedTextField around a text state the field owns. The caller learns each
 * new value through onValueChange but cannot prefill or clear the field. Label, placeholder,
 * keyboard type and line limits are passed through, and the colours come from V3Theme.
 */
package com.pritetor.capiramobilev3.ui.standards

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import com.pritetor.capiramobilev3.ui.theme.V3Theme

/**
 * Outlined text field that keeps its own text and reports every change through onValueChange.
 */
@Composable
fun CTOutlinedTextField(
    hint: String,
    label: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier.fillMaxWidth(),
    isSingleLine: Boolean = true,
    maxLines: Int = 1,
    keyboardType: KeyboardType = KeyboardType.Text
) {
    // The remember has no key, so the text survives recomposition but starts empty whenever the
    // field enters composition.
    val text = remember { mutableStateOf("") }
    // The local state must be updated before forwarding, because value is read from text; without
    // that update, typed characters would not appear. For example, isSingleLine=false with
    // maxLines=4 allows 4 lines, while isSingleLine=true forces 1.
    OutlinedTextField(
        value = text.value,
        onValueChange = {
            text.value = it
            onValueChange(it)
        },
        modifier = modifier,
        label = { Text(label) },
        placeholder = { Text(hint) },
        singleLine = isSingleLine,
        maxLines = if (isSingleLine) 1 else maxLines,
        keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
        colors = TextFieldDefaults.outlinedTextFieldColors(
            textColor = V3Theme.StandardText.regularTextColor,
            cursorColor = V3Theme.StandardText.regularTextColor,
            focusedBorderColor = V3Theme.TextButton.strokeColor,
            focusedLabelColor = V3Theme.StandardText.regularTextColor
        )
    )
}
