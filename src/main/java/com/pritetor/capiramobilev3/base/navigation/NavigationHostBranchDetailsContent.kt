package com.pritetor.capiramobilev3.base.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.pritetor.capiramobilev3.MainViewModel
import com.pritetor.capiramobilev3.branches.view.BranchDetailsScreenHolder

//Branch Details Screen
internal fun navigationHostBranchDetailsContent(
    viewModel: MainViewModel
): @Composable (NavBackStackEntry) -> Unit = {

    BranchDetailsScreenHolder(viewModel.selectedBranch)
}
