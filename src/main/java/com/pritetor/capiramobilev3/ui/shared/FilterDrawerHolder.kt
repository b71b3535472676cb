/*
 * Wraps screen content in a bottom drawer that shows the filter panel and that gestures cannot
 * open or dismiss. One closing routine is shared by the filter panel and the view model, so either
 * of them can shut the drawer.
 */
package com.pritetor.capiramobilev3.ui.shared

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.BottomDrawer
import androidx.compose.material.BottomDrawerState
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.pritetor.capiramobilev3.MainViewModel
import kotlinx.coroutines.launch

@ExperimentalMaterialApi
@Composable
fun FilterDrawerHolder(
    viewModel: MainViewModel,
    drawerState: BottomDrawerState,
    content: @Composable () -> Unit
) {
    val coroutineScope = rememberCoroutineScope()
    val closeDrawer = {
        coroutineScope.launch {
            // close() suspends until the drawer has shut, so drawerClosed runs only after that.
            drawerState.close()
            viewModel.drawerClosed()
        }
    }
    // This is reassigned on every recomposition, so the view model holds a closer bound to the
    // current scope and state.
    viewModel.drawerCloser = { closeDrawer() }

    BottomDrawer(
        drawerContent = { FilterDrawer(viewModel, { closeDrawer() }) },
        modifier = Modifier.fillMaxSize(),
        drawerState = drawerState,
        // Disable opening drawer by clicking around
        gesturesEnabled = false,
        drawerBackgroundColor = Color.Transparent,
        content = content
    )
}
