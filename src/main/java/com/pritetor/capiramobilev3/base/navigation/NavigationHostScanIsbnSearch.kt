/*
 * Gives the ISBN scan screen a callback that passes each string on to searchCatalogByISBN.
 */
package com.pritetor.capiramobilev3.base.navigation

import com.pritetor.capiramobilev3.MainViewModel

internal fun navigationHostScanIsbnSearch(viewModel: MainViewModel): (String) -> Unit =
    viewModel::searchCatalogByISBN
