/*
 * Renders a rounded, flat chip whose fill, border, text colour and weight all switch on
 * isSelected. The selected colours come from V3Theme.TextButton, so after initializeV3Theme they
 * follow the library's main colour and the readable text colour chosen for it.
 */
package com.pritetor.capiramobilev3.ui.standards

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.pritetor.capiramobilev3.ui.theme.V3Theme

/**
 * A filter chip: filled with the main colour and bold when selected, white with a grey border
 * otherwise.
 */
@Composable
fun CTFilterButton(
    text: String,
    isSelected: Boolean,
    onClick: () -> Unit
) {
    // The padding comes before clickable, so the 5dp margin around the chip does not respond to
    // taps. Elevation 0 leaves the border as the chip's only outline.
    Card(
        modifier = Modifier
            .padding(5.dp)
            .clickable(onClick = onClick),
        shape = RoundedCornerShape(15.dp),
        backgroundColor = if (isSelected) V3Theme.TextButton.backgroundColor else Color.White,
        border = BorderStroke(
            1.dp,
            if (isSelected) V3Theme.TextButton.strokeColor else V3Theme.StandardColors.iconGray
        ),
        elevation = 0.dp
    ) {
        // A single line keeps every chip in a row the same height.
        CTStandardText(
            text = text,
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp),
            maxLines = 1,
            color = if (isSelected) V3Theme.TextButton.fontColor else V3Theme.StandardText.regularTextColor,
            fontSize = V3Theme.StandardText.smallFontSize,
            fontWeight = if (isSelected) V3Theme.StandardText.boldFontWeight else V3Theme.StandardText.regularFontWeight
        )
    }
}
