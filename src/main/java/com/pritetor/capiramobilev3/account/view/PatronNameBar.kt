/*
 * Shows the patron's name in bold, centered in a full-width 56dp band with the account header
 * background, without the icons the top bar carries.
 */
package com.pritetor.capiramobilev3.account.view

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.pritetor.capiramobilev3.ui.standards.CTStandardText
import com.pritetor.capiramobilev3.ui.theme.V3AccountHeaderBackground
import com.pritetor.capiramobilev3.ui.theme.V3BaseTheme
import com.pritetor.capiramobilev3.ui.theme.V3Theme

@Composable
fun PatronNameBar(patronName: String?) {
    Box(
        modifier = Modifier
            .height(56.dp)
            .fillMaxWidth()
            .background(V3AccountHeaderBackground),
        contentAlignment = Alignment.Center
    ) {
        // The nullable name goes straight to CTStandardText, so what appears for null depends on
        // that component.
        CTStandardText(
            text = patronName,
            fontWeight = V3Theme.StandardText.boldFontWeight
        )
    }
}

@Composable
@Preview
private fun PatronNameBarPreview() = V3BaseTheme {
    // Renders the bar inside the base theme with a sample name.
    PatronNameBar("Alex Sample")
}
