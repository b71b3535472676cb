package com.pritetor.capiramobilev3.base.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.pritetor.capiramobilev3.MainViewModel
import com.pritetor.capiramobilev3.catalog.view.ScanISBNScreen

//Scan ISBN Screen
internal fun navigationHostScanIsbnContent(
    viewModel: MainViewModel
): @Composable (NavBackStackEntry) -> Unit = {

    ScanISBNScreen(
        navigationHostScanIsbnSearch(viewModel),
        navigationHostScanIsbnShowDialog(viewModel),
        navigationHostScanIsbnErrorLog(viewModel))


}
