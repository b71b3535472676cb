/*
 * Lays out the account header: a user-switch icon at the left, a refresh icon at the right, and an
 * optional bold, centered patron name between them. The row holds no state of its own; it only
 * forwards taps through the two callbacks, and displayPatronName and patronName decide what fills
 * the middle.
 */
package com.pritetor.capiramobilev3.account.view

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.pritetor.capiramobilev3.R
import com.pritetor.capiramobilev3.ui.standards.CTStandardText
import com.pritetor.capiramobilev3.ui.theme.V3AccountHeaderBackground
import com.pritetor.capiramobilev3.ui.theme.V3BaseTheme
import com.pritetor.capiramobilev3.ui.theme.V3Theme

@Composable
fun MyAccountTopBar(
    displayPatronName: Boolean,
    patronName: String?,
    onSelectAccount: () -> Unit,
    onRefreshAccount: () -> Unit
) {
    // SpaceBetween keeps the two icons at opposite edges even when the middle slot stays empty.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(V3AccountHeaderBackground),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Padding comes before size and clickable, so only the inner 24dp icon area reacts to
        // taps, not its 16dp margin.
        Icon(
            painter = painterResource(id = R.drawable.change_users),
            contentDescription = null,
            modifier = Modifier
                .padding(16.dp)
                .size(24.dp)
                .clickable(
                    onClick = onSelectAccount
                ),
            tint = V3Theme.StandardColors.iconGray
        )

        // If the flag is true but patronName is null, no middle child is added at all.
        if (displayPatronName) {
            patronName?.let {
                CTStandardText(
                    text = it,
                    modifier = Modifier.weight(1f),
                    fontWeight = V3Theme.StandardText.boldFontWeight,
                    textAlign = TextAlign.Center
                )
            }
        } else {
            // The spacer has the same weight as the name text, so the icons sit in the same places
            // either way.
            Spacer(modifier = Modifier.weight(1f))
        }

        Icon(
            painter = painterResource(id = R.drawable.refresh_ccw_1),
            contentDescription = null,
            modifier = Modifier
                .padding(16.dp)
                .size(24.dp)
                .clickable(
                    onClick = onRefreshAccount
                ),
            tint = V3Theme.StandardColors.iconGray
        )
    }
}

@Composable
@Preview
private fun MyAccountTopBarPreview() = V3BaseTheme {
    // Previews the bar with the name shown and callbacks that do nothing.
    MyAccountTopBar(
        true, "Alex Sample",{},{}
    )
}
