/*
 * Renders one summary figure as a centred vertical stack: icon, bold amount and description, with
 * the theme's gray tint and bold weight.
 */
package com.pritetor.capiramobilev3.account.view

import androidx.annotation.DrawableRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.pritetor.capiramobilev3.ui.standards.CTStandardText
import com.pritetor.capiramobilev3.ui.theme.V3Theme

/**
 * One at-a-glance figure: an icon, the amount in bold and its description below.
 */
@Composable
fun MyAccountAtAGlanceItem(
    @DrawableRes iconSource: Int,
    description: String,
    amount: String
) {
    Column(
        modifier = Modifier.padding(8.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        // contentDescription is null, so screen readers announce only the two texts below.
        Icon(
            painter = painterResource(id = iconSource),
            contentDescription = null,
            modifier = Modifier.size(24.dp),
            tint = V3Theme.StandardColors.iconGray
        )
        // The amount sits above its description. Both arrive as ready-formatted strings.
        CTStandardText(amount, fontWeight = V3Theme.StandardText.boldFontWeight)
        CTStandardText(description)
    }
}
