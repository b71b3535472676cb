/*
 * Lends the library info screen the view model's sortByUserLocation, which takes a branch list and
 * returns a branch list.
 */
package com.pritetor.capiramobilev3.base.navigation

import com.pritetor.capiramobilev3.MainViewModel
import com.pritetor.capiramobilev3.base.data.Branch

internal fun navigationHostLibraryInfoSortByUserLocation(
    viewModel: MainViewModel
): (ArrayList<Branch>) -> ArrayList<Branch> = viewModel::sortByUserLocation
