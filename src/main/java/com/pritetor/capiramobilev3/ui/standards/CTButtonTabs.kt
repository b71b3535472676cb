package com.pritetor.capiramobilev3.ui.standards

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.OutlinedButton
import androidx.compose.material.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.pritetor.capiramobilev3.ui.theme.V3Theme

/**
 * A row of equal-width tabs. selectedTabState holds the label of the selected tab; tapping a tab
 * stores its label there. The selected tab is filled with the main colour, the others are white.
 */
@Composable
fun CTButtonTabs(
    items: List<String>,
    selectedTabState: MutableState<String>,
    modifier: Modifier = Modifier
) {
    // Fill, border and selected text all use the TextButton colours, so tabs follow the library
    // colour set by initializeV3Theme. fontColor is picked to read on that fill.
    val mainColor = V3Theme.TextButton.backgroundColor
    Row(modifier = modifier) {
        // Selection compares labels, so items must be distinct: two equal labels would both show
        // as selected.
        items.forEachIndexed { index, item ->
            val selected = item == selectedTabState.value
            // Only the outer corners of the first and last tab are rounded.
            val shape = RoundedCornerShape(
                topStart = if (index == 0) 5.dp else 0.dp,
                bottomStart = if (index == 0) 5.dp else 0.dp,
                topEnd = if (index == items.lastIndex) 5.dp else 0.dp,
                bottomEnd = if (index == items.lastIndex) 5.dp else 0.dp
            )
            // Every tab gets weight 1, so three tabs each take a third of the row whatever their
            // label length.
            OutlinedButton(
                onClick = { selectedTabState.value = item },
                modifier = Modifier.weight(1f),
                shape = shape,
                border = BorderStroke(1.dp, mainColor),
                colors = ButtonDefaults.outlinedButtonColors(
                    backgroundColor = if (selected) mainColor else Color.White
                )
            ) {
                // One line only, so a long label is cut rather than making its tab taller than the
                // others.
                CTStandardText(
                    text = item,
                    maxLines = 1,
                    color = if (selected) V3Theme.TextButton.fontColor else V3Theme.StandardText.regularTextColor,
                    fontWeight = if (selected) V3Theme.StandardText.boldFontWeight else V3Theme.StandardText.regularFontWeight,
                    textAlign = TextAlign.Center
                )
            }
        }
    }
}
