/*
 * Opens the given bottom drawer; being suspend, it must be called from a coroutine.
 */
package com.pritetor.capiramobilev3.ui.container

import androidx.compose.material.BottomDrawerState
import androidx.compose.material.ExperimentalMaterialApi

@OptIn(ExperimentalMaterialApi::class)
suspend fun openDrawer(drawerState: BottomDrawerState) {
    drawerState.open()
}
