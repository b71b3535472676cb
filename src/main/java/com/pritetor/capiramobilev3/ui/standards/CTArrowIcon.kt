/*
 * Wraps the forward-arrow drawable in an Icon with no content description, tinted icon gray unless
 * the caller passes another tint.
 */
package com.pritetor.capiramobilev3.ui.standards

import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import com.pritetor.capiramobilev3.R
import com.pritetor.capiramobilev3.ui.theme.V3Theme

/**
 * Decorative forward arrow; the size comes from the caller's modifier.
 */
@Composable
fun CTArrowIcon(
    modifier: Modifier = Modifier,
    tint: Color = V3Theme.StandardColors.iconGray
) {
    // A null contentDescription makes accessibility services skip the icon.
    Icon(
        painter = painterResource(R.drawable.ic_baseline_arrow_forward_24),
        contentDescription = null,
        modifier = modifier,
        tint = tint
    )
}
