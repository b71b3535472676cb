/*
 * Provides the shared single-line search field used by several screens. It writes every keystroke
 * into the caller's searchTerm state and leaves the search itself to startSearch, so the caller
 * reads the term from that state when the search runs. Styling comes from V3Theme: a white field
 * inset by 10dp padding inside a coloured strip.
 */
package com.pritetor.capiramobilev3.ui.shared

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import com.pritetor.capiramobilev3.R
import com.pritetor.capiramobilev3.ui.theme.V3Theme

/**
 * Search bar bound to searchTerm; the keyboard's search key and the arrow button both call
 * startSearch. A null backgroundColor gives the top bar colour.
 */
@Composable
fun SearchInput(
    backgroundColor: Color?,
    searchTerm: MutableState<String>,
    startSearch: () -> Unit
) {
    // The field shows searchTerm.value and writes each edit back to it, so the text lives in the
    // caller's state. The background modifier comes before padding, so the colour fills the padded
    // strip around the white field.
    TextField(
        value = searchTerm.value,
        onValueChange = { searchTerm.value = it },
        modifier = Modifier
            .fillMaxWidth()
            .background(backgroundColor ?: V3Theme.TopNavBar.backgroundColor)
            .padding(10.dp),
        singleLine = true,
        shape = RoundedCornerShape(5.dp),
        trailingIcon = {
            IconButton(onClick = startSearch) {
                // contentDescription is null, so accessibility services get no label for this
                // button.
                Icon(
                    painter = painterResource(R.drawable.ic_baseline_arrow_forward_24),
                    contentDescription = null,
                    tint = V3Theme.StandardColors.iconGray
                )
            }
        },
        placeholder = { Text("Search") },
        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
        keyboardActions = KeyboardActions(onSearch = { startSearch() }),
        colors = TextFieldDefaults.textFieldColors(
            textColor = V3Theme.StandardText.regularTextColor,
            backgroundColor = Color.White,
            cursorColor = V3Theme.StandardText.regularTextColor,
            focusedIndicatorColor = Color.Transparent,
            unfocusedIndicatorColor = Color.Transparent
        )
    )
}
