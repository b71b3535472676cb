/*
 * Describes one navigable page by route and identifier, with a text or resource label and a home
 * flag, and picks a logging name.
 */
package com.pritetor.capiramobilev3.base.data

data class V3Page(
    val route: String,
    var label: String,
    var labelResource: Int = 0,
    val identifier: String,
    var isHomePage: Boolean = false
) {
    /**
     * Falls back to identifier when label is empty or only whitespace, e.g. label "  " with
     * identifier "settings" gives "settings".
     */
    val loggingIdentifier: String
        get() = when {
            label.isBlank() -> {
                identifier
            }
            else -> {
                label
            }
        }
}
