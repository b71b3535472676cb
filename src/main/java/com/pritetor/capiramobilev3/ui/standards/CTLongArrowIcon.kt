/*
 * Draws a 32.dp icon, by default a forward arrow tinted in the theme's gray, that responds to taps
 * only when onClick is given.
 */
package com.pritetor.capiramobilev3.ui.standards

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.pritetor.capiramobilev3.R
import com.pritetor.capiramobilev3.ui.theme.V3Theme

@Composable
fun CTLongArrowIcon(
    modifier: Modifier = Modifier,
    painter: Painter = painterResource(R.drawable.ic_baseline_arrow_forward_24),
    tint: Color = V3Theme.StandardColors.iconGray,
    onClick: (() -> Unit)? = null
) {

    // With a null contentDescription, accessibility services treat the icon as decorative.
    Icon(
        painter = painter,
        contentDescription = null,
        modifier = modifier
            .size(32.dp)
            .clickable(enabled = onClick != null) {
                onClick?.invoke()
            },
        tint = tint
    )


}
