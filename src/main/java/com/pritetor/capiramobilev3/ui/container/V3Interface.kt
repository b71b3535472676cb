/*
 * Builds the app's main screen: a bottom filter drawer wraps a column holding a top bar, the
 * navigation content and a bottom navigation bar. One drawer state is created here and handed to
 * the drawer holder, the top bar and the navigation host, so all three see the same open or closed
 * state. While the view model's loading flag is true, a full-size loading overlay covers the
 * navigation content.
 */
package com.pritetor.capiramobilev3.ui.container

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.BottomDrawerValue
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.rememberBottomDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.pritetor.capiramobilev3.MainViewModel
import com.pritetor.capiramobilev3.base.data.V3Config
import com.pritetor.capiramobilev3.base.data.SharedPreferenceFunctions
import com.pritetor.capiramobilev3.base.navigation.NavigationHost
import com.pritetor.capiramobilev3.ui.shared.FilterDrawerHolder
import com.pritetor.capiramobilev3.ui.theme.loadingBackground
import androidx.navigation.NavHostController

@ExperimentalMaterialApi
@Composable
fun V3Interface(viewModel: MainViewModel, navHostController: NavHostController, config: V3Config, sharedPreferenceFunctions : SharedPreferenceFunctions) {
    // Each change to Closed is reported to the view model, and returning true lets every state
    // change go through.
    val drawerState = rememberBottomDrawerState(BottomDrawerValue.Closed, confirmStateChange = {
        if(it == BottomDrawerValue.Closed){
            viewModel.drawerClosed()
        }
        true
    })
    FilterDrawerHolder(viewModel, drawerState = drawerState) {
        Column(modifier = Modifier
            .fillMaxSize(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
        ) {
            // The library switch shows only when more than one library is configured; a null
            // library list counts as zero.
            TopNavigationBar(config.libraryConfiguration?.bannerImageBase64, viewModel.navigationManager.currentPage, drawerState, (config.libraries?.size ?: 0) > 1, {viewModel.navigateByRoute("librarySelection")}, topBarBackAction(viewModel), topBarScanISBNAction(viewModel)) {
                viewModel.saveAlertTopicPreferences()
            }
            // weight(1f) gives this box all the height left between the top and bottom bars.
            Box(modifier = Modifier
                .fillMaxWidth()
                .weight(1f), contentAlignment = Alignment.TopStart) {
                NavigationHost(navHostController, viewModel, drawerState, config, sharedPreferenceFunctions)
                // Placed after NavigationHost in the same Box, so the overlay draws on top of the
                // page content.
                LoadingBar(viewModel.loadingState)
            }
            // The library's own bottom bar config wins; if the library config, its layout or its
            // bar is null, the global one is used, which may itself be null.
            BottomNavigationBar(
                config.libraryConfiguration?.layoutConfig?.bottomNavBar
                    ?: config.globalLayoutConfig?.bottomNavBar, bottomNavAction(viewModel)
            )
        }
    }
}

@Composable
fun LoadingBar(loadingState: State<Boolean>){
    // When the flag is false, nothing is composed at all.
    if(loadingState.value){
        Column(modifier = Modifier.fillMaxSize().background(loadingBackground), verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
            CircularProgressIndicator()
        }
    }
}
