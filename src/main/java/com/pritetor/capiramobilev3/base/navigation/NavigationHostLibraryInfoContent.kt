package com.pritetor.capiramobilev3.base.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.pritetor.capiramobilev3.MainViewModel
import com.pritetor.capiramobilev3.base.data.V3Config
import com.pritetor.capiramobilev3.branches.view.LibraryInformationScreen
import com.pritetor.capiramobilev3.ui.theme.V3Theme

//Library Info Screen
internal fun navigationHostLibraryInfoContent(
    config: V3Config,
    viewModel: MainViewModel
): @Composable (NavBackStackEntry) -> Unit = {

    LibraryInformationScreen(
        config = config,
        searchBarBackgroundColor = V3Theme.TopNavBar.backgroundColor,
        locationCheck = navigationHostLibraryInfoLocationCheck(viewModel),
        setSelectedBranchTitle = navigationHostLibraryInfoSetBranchTitle(viewModel),
        selectedBranchTitle = viewModel.selectedBranchTitle,
        branchSortTerm = viewModel.branchSortTerm,
        sortByUserLocation = navigationHostLibraryInfoSortByUserLocation(viewModel),
        onClickLibraryBranch = navigationHostLibraryInfoOnClickBranch(viewModel)
    )

}
