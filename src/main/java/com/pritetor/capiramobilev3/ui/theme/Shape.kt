/*
 * Sets the Material shape scale: small and medium components get 5dp rounded corners, large ones
 * square corners.
 */
package com.pritetor.capiramobilev3.ui.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Shapes
import androidx.compose.ui.unit.dp

val shapes = Shapes(
    small = RoundedCornerShape(5.dp),
    medium = RoundedCornerShape(5.dp),
    large = RoundedCornerShape(0.dp)
)
