/*
 * Composable that shows BottomNavigationBar filled with four fixed Container entries.
 */
package com.pritetor.capiramobilev3.ui.container

import androidx.compose.runtime.Composable
import com.pritetor.capiramobilev3.base.data.Container

/**
 * The empty trailing lambda makes the bar's second argument do nothing.
 */
internal val bottomNavigationBarSample: @Composable () -> Unit = {
    BottomNavigationBar(listOf(
        Container("Button 1"),
        Container("Button 2"),
        Container("Button 3"),
        Container("Button 4")
    ), { }
    )
}
