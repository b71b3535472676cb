/*
 * Draws a centred progress spinner on a white full-screen box, in the fixed V3Blue colour instead
 * of V3Theme values.
 */
package com.pritetor.capiramobilev3.ui.shared

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.pritetor.capiramobilev3.ui.theme.V3Blue

/**
 * Full-screen spinner shown while the config loads, before any theme is set up.
 */
@Composable
fun LoadingScreen() {
    // The white background and fixed spinner colour keep this screen independent of the
    // configuration being loaded.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White),
        contentAlignment = Alignment.Center
    ) {
        CircularProgressIndicator(color = V3Blue)
    }
}
