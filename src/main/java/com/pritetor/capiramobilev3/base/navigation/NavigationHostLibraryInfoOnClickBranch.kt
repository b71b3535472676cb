/*
 * Lets the library info screen report a branch tap through the view model's onClickLibraryBranch
 * without holding the view model.
 */
package com.pritetor.capiramobilev3.base.navigation

import com.pritetor.capiramobilev3.MainViewModel
import com.pritetor.capiramobilev3.base.data.Branch

internal fun navigationHostLibraryInfoOnClickBranch(viewModel: MainViewModel): (Branch) -> Unit =
    viewModel::onClickLibraryBranch
