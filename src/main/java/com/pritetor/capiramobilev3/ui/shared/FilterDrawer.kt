/*
 * Builds a filter panel whose body depends on the current navigation route. On the advanced search
 * and events routes it shows a scrollable list of filter options, each wired to that route's own
 * parameter state and add, remove and swap callbacks on the view model. On the library information
 * route it shows a branch list in a shorter card. The header carries a close icon that calls the
 * supplied closeDrawer. On every route except library information, the header also shows a badge
 * counting the active filters.
 */
package com.pritetor.capiramobilev3.ui.shared

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Badge
import androidx.compose.material.BadgedBox
import androidx.compose.material.Card
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.pritetor.capiramobilev3.MainViewModel
import com.pritetor.capiramobilev3.R
import com.pritetor.capiramobilev3.branches.view.LibraryInformationFilterBranchList
import com.pritetor.capiramobilev3.ui.container.FilterOptionsScrollableColumn
import com.pritetor.capiramobilev3.ui.standards.CTStandardText
import com.pritetor.capiramobilev3.ui.theme.V3BaseTheme
import com.pritetor.capiramobilev3.ui.theme.V3Theme
import com.pritetor.capiramobilev3.ui.theme.branchFiltersGrayUnselected
import com.pritetor.capiramobilev3.ui.theme.filterBadgeRed

/**
 * Reads the route once per composition and uses it to choose three things: the card height, the
 * header title and the body content. A route that matches none of the three strings still gets the
 * full-height card and the badge header, but the body box stays empty.
 */
@ExperimentalMaterialApi
@Composable
fun FilterDrawer(viewModel: MainViewModel, closeDrawer: () -> Unit) {
    val filterCounter = viewModel.filterCounter
    val config = viewModel.config
    // remember keeps the same navigation state object across recompositions. Reading it through
    // the delegate subscribes this composable, so a route change recomposes the drawer.
    val currentPage by remember {
        viewModel.navigationManager.currentPage
    }

    // The library information drawer only takes a third of the height
    val sizeModifier = if(currentPage.route == "libraryInformation"){
        // fillMaxHeight(.33f) is a fraction of the space the parent offers. In a 640dp-tall parent
        // that is about 211dp.
        Modifier
            .fillMaxWidth()
            .fillMaxHeight(.33f)
    }else{
        Modifier
            .fillMaxWidth()
            .fillMaxHeight(1f)
    }

    // Only the top two corners are rounded, giving the card a sheet-like shape.
    Card(modifier = sizeModifier, shape = RoundedCornerShape(
        10.dp, topEnd = 10.dp, bottomEnd = 0.dp, bottomStart = 0.dp
    ), backgroundColor = branchFiltersGrayUnselected){
        Column(modifier = Modifier.fillMaxSize()) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(15.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    painter = painterResource(id = R.drawable.icon_filter),
                    contentDescription = null,
                    modifier = Modifier.size(24.dp)
                )
                // The weight lets this middle row take all the space left after the two 24dp
                // icons. That pushes the close icon to the trailing edge.
                Row(modifier = Modifier.weight(1f), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top){
                    if(currentPage.route != "libraryInformation"){
                        SearchFilterBadge(filterCounter)
                    }else{
                        CTStandardText(text = stringResource(id = R.string.filters), modifier = Modifier.padding(horizontal = 5.dp), fontWeight = V3Theme.StandardText.boldFontWeight)
                    }
                }
                // The tap calls the closeDrawer parameter passed by the caller. The library branch
                // list below is instead given the view model's own closeDrawer.
                Icon(
                    painter = painterResource(id = R.drawable.icon_close_circle),
                    contentDescription = null,
                    modifier = Modifier.size(24.dp).clickable(
                        onClick = closeDrawer
                    )
                )
            }

            // The weight gives the body all the height left under the header row, so long option
            // lists scroll inside the card instead of pushing it taller.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f),
                contentAlignment = Alignment.TopStart
            ) {
                when(currentPage.route){
                    "advancedSearch" -> {
                        // Search filters pass the catalog search sources and no preset options.
                        // The events case below does the opposite.
                        FilterOptionsScrollableColumn(
                            state = viewModel.searchParams,
                            searchSources = viewModel.config.catalogSearchSources,
                            getSearchOptions = viewModel::getSearchOptions,
                            filterCounter = viewModel.filterCounter,
                            removeFilterParam = viewModel::removeSearchFilterParam,
                            addFilterParam = viewModel::addSearchFilterParam,
                            swapFilterParam = viewModel::swapSearchFilterParamOption,
                            options = null,
                        )
                    }
                    "events" -> {
                        // Options come from the event configuration and are null when
                        // eventParameters is null.
                        FilterOptionsScrollableColumn(
                            state = viewModel.eventParams,
                            searchSources = null,
                            getSearchOptions = viewModel::getSearchOptions,
                            filterCounter = viewModel.filterCounter,
                            options = viewModel.config.eventParameters?.options,
                            removeFilterParam = viewModel::removeEventFilterParam,
                            addFilterParam = viewModel::addEventFilterParam,
                            swapFilterParam = viewModel::swapEventFilterParamOption,
                        )
                    }
                    "libraryInformation" -> {
                        // displaySortClosest is null if any link in the configuration chain is
                        // missing. Choosing a branch calls scrollToBranch on the view model.
                        LibraryInformationFilterBranchList(
                            branchSortTerm = viewModel.branchSortTerm,
                            displaySortClosest = config.libraryConfiguration?.screenConfig?.libraryInformation?.displaySortClosest,
                            closeDrawer = viewModel::closeDrawer,
                            closeDrawerAndAlignToBranch = viewModel::scrollToBranch
                        )
                    }
                }

            }
        }
    }
}

/**
 * Reads counter.value during composition, so any change to the shared counter recomposes the
 * badge.
 */
@Composable
fun SearchFilterBadge(counter: MutableState<Int>){
    BadgedBox(
        badge = {
            Badge(backgroundColor = if(counter.value > 0) filterBadgeRed else  branchFiltersGrayUnselected){
                if(counter.value > 0){
                    Text(
                        text = counter.value.toString(),
                        color = Color.White
                    )
                }
            }
        },
        content = {
            Text(text = stringResource(id = R.string.filters), modifier = Modifier.padding(horizontal = 10.dp), fontWeight = V3Theme.StandardText.boldFontWeight)
        }
    )
}

@ExperimentalMaterialApi
@Preview(showBackground = true, widthDp = 340, heightDp = 640)
@Composable
private fun FilterDrawerPreview(){
    V3BaseTheme {

    }
}
