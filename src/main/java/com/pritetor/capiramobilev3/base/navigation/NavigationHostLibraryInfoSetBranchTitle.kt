/*
 * Passes the view model's setSelectedBranchTitle to the library info screen as a callback that
 * also accepts null.
 */
package com.pritetor.capiramobilev3.base.navigation

import com.pritetor.capiramobilev3.MainViewModel

internal fun navigationHostLibraryInfoSetBranchTitle(viewModel: MainViewModel): (String?) -> Unit =
    viewModel::setSelectedBranchTitle
