/*
 * Holds the app's theme values in nested objects that composables read directly, including from
 * default arguments. initializeV3Theme overwrites only the TopNavBar and TextButton colours and
 * isTablet; every other value keeps the default shown here. Because these are plain vars and not
 * Compose state, changing them after composition triggers no recomposition, so initializeV3Theme
 * has to run before the UI that reads them is composed.
 */
package com.pritetor.capiramobilev3.ui.theme

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.pritetor.capiramobilev3.base.data.V3Config
import com.pritetor.capiramobilev3.base.data.getPrimaryColor

/**
 * Theme values read by the composables, also from default arguments, so they are plain properties.
 * initializeV3Theme fills them from the loaded config before V3BaseTheme is composed.
 */
object V3Theme {

    var isTablet: Boolean = false
        /**
         * Only initializeV3Theme can change this; elsewhere it is read-only.
         */
        private set

    fun initializeV3Theme(config: V3Config, isTablet: Boolean) {
        this.isTablet = isTablet

        // The config's primary colour paints the bars and buttons; text on it is black or white,
        // whichever reads better.
        val main = getPrimaryColor(config)
        // This also sets the value V3BaseTheme reads for MaterialTheme's colours, so Material
        // components and these objects share one main colour.
        setMainColor(main)
        // Backgrounds with luminance above 0.5 get V3DarkText and all others white. White, at
        // luminance 1.0, gets dark text; a deep blue gets white.
        val onMain = readableTextColor(main)

        TopNavBar.backgroundColor = main
        TopNavBar.fontColor = onMain

        TextButton.backgroundColor = main
        TextButton.fontColor = onMain
        // The stroke matches the fill, so a selected CTFilterButton's border blends into its
        // background.
        TextButton.strokeColor = main
    }

    /**
     * Shared text defaults. The four sizes step from 12 to 20 sp, and no call shown here changes
     * them.
     */
    object StandardText {
        var regularTextColor: Color = V3DarkText
        var fontFamily: FontFamily = FontFamily.Default
        var fontStyle: FontStyle = FontStyle.Normal
        var regularFontWeight: FontWeight = FontWeight.Normal
        var boldFontWeight: FontWeight = FontWeight.Bold
        var extraSmallFontSize: TextUnit = 12.sp
        var smallFontSize: TextUnit = 14.sp
        var regularFontSize: TextUnit = 16.sp
        var largeFontSize: TextUnit = 20.sp
    }

    object StandardColors {
        var iconGray: Color = V3IconGray
        var cardBorder: Color = V3LightGray
    }

    /**
     * The defaults are V3Blue with white text until initializeV3Theme swaps in the config's
     * colour.
     */
    object TextButton {
        var backgroundColor: Color = V3Blue
        var fontColor: Color = Color.White
        var strokeColor: Color = V3Blue
        var strokeSize: Dp = 1.dp
        var cornerRadius: Dp = 5.dp
        var fontFamily: FontFamily = FontFamily.Default
        var fontSize: TextUnit = 16.sp
        var fontWeight: FontWeight = FontWeight.Bold
    }

    object TopNavBar {
        var backgroundColor: Color = V3Blue
        var fontColor: Color = Color.White
    }

    object CustomScreen {
        var horizontalPadding: Dp = 10.dp
        var containerGridButtonPadding: Dp = 5.dp
        var containerHorizontalButtonPadding: Dp = 5.dp
        var containerButtonImageHeight: Dp = 64.dp
        var containerButtonImageWidth: Dp = 64.dp
    }

    /**
     * Switches and styling for container buttons, read as they are set here; initializeV3Theme
     * does not touch them.
     */
    object ContainerButton {
        var showImage: Boolean = true
        var showTitle: Boolean = true
        var showDescription: Boolean = true
        var strokeColor: Color = V3LightGray
        var strokeSize: Dp = 1.dp
        var backgroundColor: Color = Color.White
        var titleFontColor: Color = V3DarkText
        var titleFontSize: TextUnit = 16.sp
        var titleFontStyle: FontStyle = FontStyle.Normal
        var titleFontWeight: FontWeight = FontWeight.Bold
        var titleFontFamily: FontFamily = FontFamily.Default
        var descriptionFontColor: Color = V3IconGray
        var descriptionFontSize: TextUnit = 14.sp
        var descriptionFontStyle: FontStyle = FontStyle.Normal
        var descriptionFontWeight: FontWeight = FontWeight.Normal
        var descriptionFontFamily: FontFamily = FontFamily.Default
    }
}
