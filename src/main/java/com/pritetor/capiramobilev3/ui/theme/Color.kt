package com.pritetor.capiramobilev3.ui.theme

import androidx.compose.ui.graphics.Color

// Default brand colour, the same as colorPrimary in themes.xml; a library's own colour replaces it
// through setMainColor.
val V3Blue = Color(0xFF1A4E8A)
val V3Gray = Color(0xFF9E9E9E)
val V3LightGray = Color(0xFFE0E0E0)
val V3DarkText = Color(0xFF212121)
val V3IconGray = Color(0xFF616161)

// State colours are dark enough to read on white (contrast 4.5:1 or more) and differ in hue, so
// ready, suspended and overdue are told apart.
val v3Red = Color(0xFFC62828)
/**
 * Hold state colours are separate values, so one can change without touching the others.
 */
val V3HoldReady = Color(0xFF2E7D32)
val V3HoldSuspended = Color(0xFFA84300)
/**
 * Overdue is v3Red itself, so changing v3Red changes it too.
 */
val V3CheckoutOverdue = v3Red

val V3AccountHeaderBackground = Color(0xFFF2F2F2)
/**
 * Same grey as V3AccountHeaderBackground but a separate value, so either can change alone.
 */
val branchFiltersGrayUnselected = Color(0xFFF2F2F2)
// White badge text stays readable on this red.
val filterBadgeRed = Color(0xFFD32F2F)

// Translucent, so the page stays visible under the spinner while it is covered.
val loadingBackground = Color(0x66000000)
