package com.pritetor.capiramobilev3.ui.theme

import androidx.compose.material.MaterialTheme
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance

/**
 * The library's main colour; MainActivity sets it from the loaded config before the theme is built.
 */
var mainColor: Color = V3Blue
    /**
     * Only setMainColor can change it.
     */
    private set

fun setMainColor(color: Color) {
    mainColor = color
}

/**
 * Black or white, whichever reads better on the given background.
 */
fun readableTextColor(background: Color): Color =
    if (background.luminance() > 0.5f) V3DarkText else Color.White

@Composable
fun V3BaseTheme(content: @Composable () -> Unit) {
    // mainColor is a plain var, not Compose state, so a later setMainColor does not recompose this
    // theme. White has luminance 1.0, above 0.5, so text on it is V3DarkText.
    val onMain = readableTextColor(mainColor)
    MaterialTheme(
        colors = lightColors(
            primary = mainColor,
            primaryVariant = mainColor,
            secondary = mainColor,
            secondaryVariant = mainColor,
            onPrimary = onMain,
            onSecondary = onMain,
            onBackground = V3DarkText,
            onSurface = V3DarkText
        ),
        shapes = shapes,
        content = content
    )
}
