/*
 * Draws a round, tappable checkbox as an icon button whose icon switches between a filled check
 * circle and an empty ring, following the caller's selected flag; a preview shows all four
 * selected and enabled pairings. It keeps no state of its own, so the caller must flip the
 * selection inside onChecked for the icon to change.
 */
package com.pritetor.capiramobilev3.ui.shared

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import com.pritetor.capiramobilev3.R
import com.pritetor.capiramobilev3.ui.theme.V3BaseTheme

@Composable
fun CircleCheckbox(selected: Boolean, enabled: Boolean = true, onChecked: () -> Unit) {
    // Convenience variable.
    val imageResourceId = if (selected) {
        R.drawable.ic_baseline_check_circle_24
    } else {
        R.drawable.ic_baseline_radio_button_unchecked_24
    }

    // When enabled is false the button ignores taps, so onChecked is not called.
    IconButton(
        onClick = { onChecked() },
        enabled = enabled
    ) {
        Icon(
            painter = painterResource(imageResourceId),
            contentDescription = stringResource(id = R.string.content_description_checkbox),
            modifier = Modifier
                .background(
                    Color.Transparent,
                    CircleShape
                ),
            tint = Color.Black
        )
    }
}

@Preview(name = "Circle checkbox preview")
@Composable
private fun CircleCheckboxPreview() {
    V3BaseTheme {
        Column(
            modifier = Modifier.background(Color.White)
        ) {
            // Arguments are selected, enabled and onChecked, and the four calls cover every
            // pairing.
            CircleCheckbox(true, false, { })
            CircleCheckbox(true, true, { })
            CircleCheckbox(false, false, { })
            CircleCheckbox(false, true, { })
        }
    }
}
