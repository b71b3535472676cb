/*
 * Lays one branch detail out as a full-width column of an optional divider, a row of icon, title
 * and data, and another optional divider. Flags from the caller pick boldness, colour and which
 * parts show. A tap goes through actionIntent with the action text and the title.
 */
package com.pritetor.capiramobilev3.branches.view

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.pritetor.capiramobilev3.base.data.actionIntent
import com.pritetor.capiramobilev3.ui.standards.CTStandardText
import com.pritetor.capiramobilev3.ui.theme.V3Theme

/**
 * One row of branch details: an optional icon (iconResId or icon), the title and optional data.
 * Headers (isHeader, or rows with dividers above/below) are bold; a header without
 * showHeaderTextWithIcon shows only its icon. With actionText ("Directions", "Phone", "Email")
 * a tap opens that action for the title. showRed colours the text red.
 */
@Composable
fun BranchDetailsDataCell(
    title: String,
    data: String? = null,
    iconResId: Int? = null,
    icon: Int? = null,
    isHeader: Boolean = false,
    showHeaderTextWithIcon: Boolean = false,
    showTop: Boolean = false,
    showBottom: Boolean = false,
    actionText: String? = null,
    showRed: Boolean = false,
    maxLines: Int = 2,
) {
    val context = LocalContext.current
    // iconResId wins when both are given; with iconResId = 5 and icon = 7 the icon drawn is 5.
    val iconId = iconResId ?: icon
    val bold = isHeader || showTop || showBottom
    val textColor = if (showRed) Color.Red else V3Theme.StandardText.regularTextColor
    Column(modifier = Modifier.fillMaxWidth()) {
        if (showTop) Divider()
        // clickable is applied before padding, so the tap area also covers the vertical padding;
        // without actionText the row has no click handling.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .then(if (actionText != null) Modifier.clickable { actionIntent(context, actionText, title) } else Modifier)
                .padding(vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The icon is also tinted red with showRed, so the whole row turns red.
            if (iconId != null) {
                Icon(
                    painter = painterResource(iconId),
                    contentDescription = null,
                    modifier = Modifier.padding(end = 10.dp).size(24.dp),
                    tint = if (showRed) Color.Red else V3Theme.StandardColors.iconGray
                )
            }
            // A header without showHeaderTextWithIcon draws no title; with no icon either, the row
            // shows only its data, or nothing but its padding.
            if (!isHeader || showHeaderTextWithIcon) {
                CTStandardText(
                    title,
                    maxLines = maxLines,
                    color = textColor,
                    fontWeight = if (bold) V3Theme.StandardText.boldFontWeight else V3Theme.StandardText.regularFontWeight
                )
            }
            if (data != null) {
                // weight(1f) gives the data the width left after the icon and title, so a long
                // value wraps or is cut at maxLines inside that space instead of pushing the title
                // out.
                CTStandardText(data, modifier = Modifier.weight(1f).padding(start = 5.dp), maxLines = maxLines, color = textColor)
            }
        }
        if (showBottom) Divider()
    }
}
