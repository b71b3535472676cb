package com.pritetor.capiramobilev3.base.navigation

import androidx.activity.compose.BackHandler
import androidx.compose.material.BottomDrawerState
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.navigation.NavHostController
import kotlinx.coroutines.launch

/**
 * Back closes an open filter drawer first; otherwise the view model decides where back leads.
 * Disabled on the first page, so back there leaves the app.
 */
@ExperimentalMaterialApi
@Composable
fun NavigationBackHandler(
    navHostController: NavHostController,
    drawerState: BottomDrawerState,
    hideLoadingIndicator: () -> Unit,
    drawerClosed: () -> Unit,
    backPressed: () -> Unit,
) {
    val scope = rememberCoroutineScope()
    BackHandler(enabled = drawerState.isOpen || navHostController.previousBackStackEntry != null) {
        // Hidden on every handled back press, so an indicator from an earlier request is not left
        // over the next screen.
        hideLoadingIndicator()
        if (drawerState.isOpen) {
            // close() suspends while the drawer animates, so it needs a coroutine; drawerClosed
            // runs at once, not after the animation ends.
            scope.launch { drawerState.close() }
            drawerClosed()
        } else {
            backPressed()
        }
    }
}
