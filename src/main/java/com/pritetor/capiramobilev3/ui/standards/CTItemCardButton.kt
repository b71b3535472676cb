/*
 * Draws a full-width, clickable card that acts as a button strip, with square top corners and
 * rounded bottom corners. A null text or color argument falls back to a value from
 * V3Theme.TextButton, so callers pass only what differs from the theme. A tap anywhere on the card
 * runs buttonOnClick, and a private preview renders the card inside V3BaseTheme.
 */
package com.pritetor.capiramobilev3.ui.standards

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.pritetor.capiramobilev3.ui.theme.V3BaseTheme
import com.pritetor.capiramobilev3.ui.theme.V3Theme

@Composable
fun CTItemCardButton(
    buttonText: String? = null,
    buttonBackgroundColor: Color? = null,
    buttonTextColor: Color? = null,
    bottomCornerRadius: Dp = 5.dp,
    borderWidth: Dp = 2.dp,
    borderColor: Color = Color.White,
    buttonOnClick: () -> Unit = {}
) {
    // The stroke is always drawn, white at 2.dp by default.
    val border = BorderStroke(borderWidth, borderColor)
    // Only the bottom two corners take bottomCornerRadius, since the top two are fixed at 0.dp;
    // passing 0.dp gives a plain rectangle.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .clickable() {
                // The whole card is the touch target and clickable stays enabled, so even the
                // default empty lambda still shows tap feedback.
                buttonOnClick.invoke()
            },
        shape = RoundedCornerShape(
            topEnd = 0.dp,
            topStart = 0.dp,
            bottomEnd = bottomCornerRadius,
            bottomStart = bottomCornerRadius
        ),
        backgroundColor = buttonBackgroundColor ?: V3Theme.TextButton.backgroundColor,
        border = border
    ) {
        Row(
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A null buttonText becomes an empty string, so the card still draws its border and
            // 5.dp text padding instead of vanishing. The weight comes from StandardText while the
            // other font settings come from TextButton.
            Text(
                text = buttonText ?: "",
                modifier = Modifier.padding(5.dp),
                color = buttonTextColor ?: V3Theme.TextButton.fontColor,
                fontSize = V3Theme.TextButton.fontSize,
                fontWeight = V3Theme.StandardText.boldFontWeight,
                fontFamily = V3Theme.TextButton.fontFamily
            )
        }
    }
}

@Preview(showBackground = true)
@Composable
private fun CTItemCardButtonPreview() {
    V3BaseTheme {
        CTItemCardButton(buttonText = "Hi")
    }
}
