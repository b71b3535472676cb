package com.pritetor.capiramobilev3.base.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.navigation.NavHostController
import androidx.navigation.compose.currentBackStackEntryAsState

/**
 * Reports the route of every back stack entry that comes to the top.
 */
@Composable
fun NavigationObserver(navController: NavHostController, setCurrentPage: (String) -> Unit) {
    val entry by navController.currentBackStackEntryAsState()
    // Keyed on the entry, so each new top entry is reported once rather than on every
    // recomposition; an entry without a route reports nothing.
    LaunchedEffect(entry) {
        entry?.destination?.route?.let(setCurrentPage)
    }
}
