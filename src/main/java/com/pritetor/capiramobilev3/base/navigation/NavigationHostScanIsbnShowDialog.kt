/*
 * Wraps the view model's showScanISBNSearchDialog call in a no-argument lambda for the ISBN scan
 * screen.
 */
package com.pritetor.capiramobilev3.base.navigation

import com.pritetor.capiramobilev3.MainViewModel

internal fun navigationHostScanIsbnShowDialog(viewModel: MainViewModel): () -> Unit =
    { viewModel.showScanISBNSearchDialog() }
