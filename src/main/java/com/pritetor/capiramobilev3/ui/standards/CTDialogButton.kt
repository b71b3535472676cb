/*
 * Renders a full-width, flat, square-cornered text button for dialogs and forwards clicks straight
 * to onClick.
 */
package com.pritetor.capiramobilev3.ui.standards

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.pritetor.capiramobilev3.ui.theme.V3BaseTheme

@Composable
fun CTDialogButton(
    text: String,
    onClick: () -> Unit
) {
    Button(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth(),
        elevation = ButtonDefaults.elevation(0.dp, 0.dp, 0.dp, 0.dp, 0.dp),
        shape = RoundedCornerShape(0.dp),
        colors = ButtonDefaults.buttonColors(
            backgroundColor = Color.Transparent
        )
    ) {
        CTStandardText(text = text, modifier = Modifier.padding(8.dp), color = Color.Black)
    }
}

@Preview
@Composable
private fun CTDialogButtonPreview() {
    V3BaseTheme {

    }
}
