/*
 * Builds the library information screen from a V3Config. Two flags under
 * libraryConfiguration.screenConfig.libraryInformation decide whether a search bar and a map
 * appear above the branch list. The text typed into the search bar lives in local state that the
 * branch list reads. Branch selection, sort term and location sorting all come from the caller. A
 * preview renders the screen with both flags set and no-op callbacks.
 */
package com.pritetor.capiramobilev3.branches.view

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.pritetor.capiramobilev3.base.data.Branch
import com.pritetor.capiramobilev3.base.data.LibraryConfiguration
import com.pritetor.capiramobilev3.base.data.LibraryInformation
import com.pritetor.capiramobilev3.base.data.ScreenConfig
import com.pritetor.capiramobilev3.base.data.V3Config
import com.pritetor.capiramobilev3.base.data.getBoolean
import com.pritetor.capiramobilev3.ui.theme.V3BaseTheme
import com.pritetor.capiramobilev3.ui.theme.V3Blue

/**
 * @param locationCheck called on every composition of the screen, before the layout is built.
 */
@Composable
fun LibraryInformationScreen(
    config: V3Config,
    searchBarBackgroundColor: Color,
    locationCheck: () -> Unit,
    setSelectedBranchTitle: (String) -> Unit,
    selectedBranchTitle: LiveData<String>,
    branchSortTerm: MutableState<String>,
    sortByUserLocation: (ArrayList<Branch>) -> ArrayList<Branch>,
    onClickLibraryBranch: (Branch) -> Unit,
) {

    // Variables
    val branches = config.branches
    // Each flag comes through a chain of nullable links. If any link is missing, the flag is null,
    // and that null is what getBoolean receives.
    val displayMap = config.libraryConfiguration?.screenConfig?.libraryInformation?.displayMap
    val displaySearchBar = config.libraryConfiguration?.screenConfig?.libraryInformation?.displaySearchBar
    // The same remembered state object goes to the search input as searchInput and to the list
    // holder as searchTerm. Text typed in the bar is therefore what the list filters on, and it
    // survives recomposition.
    val searchInput = remember {
        mutableStateOf("")
    }

    // Location check
    locationCheck()

    Column(
        modifier = Modifier.fillMaxSize()
    ) {


        // Search Input
        if (displaySearchBar.getBoolean())
        {
            LibraryInformationSearchInput(
                backgroundColor = searchBarBackgroundColor,
                searchInput = searchInput
            )
        }

        // Google Map
        if (displayMap.getBoolean()) {
                // The weights split the height left after the search bar. With the map shown it
                // gets 3/10 and the list 7/10. With the map hidden the list is the only weighted
                // child and takes all of it.
                Box(modifier = Modifier.fillMaxWidth().weight(3f))
                {
                    LibraryInformationGoogleMap(
                        branches = branches,
                        setSelectedBranchTitle = setSelectedBranchTitle
                    )
                }
        }


        // Branch list holder
        Box(modifier = Modifier
            .fillMaxWidth()
            .weight(7f))
        {

            // The sort term and the selected title are owned by the caller. Only the search term
            // is created inside this screen.
            LibraryInformationBranchListHolder(
                branches = branches,
                branchSortTerm = branchSortTerm,
                selectedBranchTitle = selectedBranchTitle,
                searchTerm = searchInput,
                sortByUserLocation = sortByUserLocation,
                onClickLibraryBranch = onClickLibraryBranch
            )
        }
    }
}

@Preview
@Composable
private fun LibraryInformationScreenPreview() {

    // Returns the list unchanged, so the preview shows branches in their given order.
    fun fakeList(list: ArrayList<Branch>): ArrayList<Branch> { return list }

    // base library
    val libraryInformationScreenConfig = ScreenConfig(
        libraryInformation = LibraryInformation(
            displayMap = 1,
            displaySearchBar = 1
        )
    )

    val libraryConfiguration = LibraryConfiguration(
        screenConfig = libraryInformationScreenConfig
    )

    val config = V3Config(
        libraryConfiguration = libraryConfiguration
    )

    V3BaseTheme {

        // The trailing empty lambda is the onClickLibraryBranch argument, so branch clicks do
        // nothing in the preview.
        LibraryInformationScreen(
            config = config,
            searchBarBackgroundColor = V3Blue,
            locationCheck = {},
            setSelectedBranchTitle = {},
            selectedBranchTitle = MutableLiveData(""),
            branchSortTerm = remember { mutableStateOf("") },
            sortByUserLocation = ::fakeList,

            ) { }
    }
}
