/*
 * Draws a Material button holding one line of styled text. Each look setting defaults to a value
 * from V3Theme.TextButton and can be overridden per call. The caller's modifier gets a minimum
 * size added, and one flag turns elevation on or off for every state. A preview at the end renders
 * CTOutlinedTextField inside V3BaseTheme.
 */
package com.pritetor.capiramobilev3.ui.standards

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.LocalMinimumTouchTargetEnforcement
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp

import com.pritetor.capiramobilev3.ui.theme.V3BaseTheme
import com.pritetor.capiramobilev3.ui.theme.V3Theme

/**
 * The opt-in is needed because LocalMinimumTouchTargetEnforcement is experimental in Material, so
 * callers must opt in as well.
 */
@ExperimentalMaterialApi
@Composable
fun CTTextButton(
    modifier: Modifier = Modifier.padding(8.dp),
    text: String,
    enabled: Boolean = true,
    useElevatedButton: Boolean = true,
    backgroundColor: Color = V3Theme.TextButton.backgroundColor,
    cornerRadius: Dp = V3Theme.TextButton.cornerRadius,
    strokeColor: Color = V3Theme.TextButton.strokeColor,
    strokeSize: Dp = V3Theme.TextButton.strokeSize,
    textColor: Color = V3Theme.TextButton.fontColor,
    textFontFamily: FontFamily = V3Theme.TextButton.fontFamily,
    textFontSize: TextUnit = V3Theme.TextButton.fontSize,
    textFontWeight: FontWeight = V3Theme.TextButton.fontWeight,
    onClick: () -> Unit
) {
    // Turning off touch target enforcement lets the button be shorter than Material's usual touch
    // size, so the 1.dp minimum height can take effect; it also reaches anything composed inside
    // the content.
    CompositionLocalProvider(LocalMinimumTouchTargetEnforcement provides false) {
        // defaultMinSize sits after the caller's modifier, so a fixed caller size such as width
        // 100.dp overrides the 150.dp minimum. Disabled elevation is always 0.dp, so
        // useElevatedButton only matters while the button is enabled.
        Button(
            onClick = onClick,
            modifier = modifier.defaultMinSize(150.dp, 1.dp),
            enabled = enabled,
            elevation = ButtonDefaults.elevation(
                defaultElevation = if (useElevatedButton) 2.dp else 0.dp,
                pressedElevation = if (useElevatedButton) 8.dp else 0.dp,
                disabledElevation = 0.dp,
                hoveredElevation = if (useElevatedButton) 4.dp else 0.dp,
                focusedElevation = if (useElevatedButton) 4.dp else 0.dp,
            ),
            shape = RoundedCornerShape(
                cornerRadius
            ),
            border = BorderStroke(strokeSize, strokeColor),
            colors = ButtonDefaults.buttonColors(
                backgroundColor = backgroundColor
            ),
        ) {
            // The text sets its own color, so the button's default content color is not used for
            // it.
            Text(
                text = text,
                color = textColor,
                fontSize = textFontSize,
                fontWeight = textFontWeight,
                fontFamily = textFontFamily
            )
        }
    }
}

@ExperimentalMaterialApi
@Preview(
    showBackground = true,
    widthDp = 300,
    heightDp = 300
)
@Composable
private fun CTOutlinedTextFieldPreview() {
    // The preview is 300 by 300 dp with a background and uses sample hint and label values.
    V3BaseTheme() {
        CTOutlinedTextField(
            hint = "Sample Text Entry",
            label = "Text Entry",
            onValueChange = {},
            isSingleLine = true,
            maxLines = 1
        )
    }
}
