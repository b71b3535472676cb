/*
 * Renders a Material Text whose color, font and size default to V3Theme.StandardText values, with
 * each argument overriding only its own attribute.
 */
package com.pritetor.capiramobilev3.ui.standards

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit

import com.pritetor.capiramobilev3.ui.theme.V3Theme

/**
 * By default, output is capped at two lines with an ellipsis and start alignment; pass maxLines =
 * Int.MAX_VALUE to allow unlimited wrapping.
 */
@Composable
fun CTStandardText(
    text: String?,
    modifier: Modifier = Modifier,
    maxLines: Int = 2,
    overflow: TextOverflow = TextOverflow.Ellipsis,
    color: Color = V3Theme.StandardText.regularTextColor,
    fontFamily: FontFamily = V3Theme.StandardText.fontFamily,
    fontSize: TextUnit = V3Theme.StandardText.regularFontSize,
    fontWeight: FontWeight = V3Theme.StandardText.regularFontWeight,
    fontStyle: FontStyle = V3Theme.StandardText.fontStyle,
    textAlign: TextAlign = TextAlign.Start,
){
    // Nothing is drawn for null or blank text
    if(!text.isNullOrBlank()){
        // Here text is smart-cast to a non-null String. Because the modifier is applied only in
        // this branch, any padding or size it carries takes no space when the text is skipped.
        Text(
            text = text,
            modifier = modifier,
            color = color,
            fontSize = fontSize,
            fontStyle = fontStyle,
            fontWeight = fontWeight,
            fontFamily = fontFamily,
            textAlign = textAlign,
            overflow = overflow,
            maxLines = maxLines
        )
    }
}
