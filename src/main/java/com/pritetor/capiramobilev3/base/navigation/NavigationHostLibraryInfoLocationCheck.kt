/*
 * Gives the library info screen the view model's locationCheck as a plain callback.
 */
package com.pritetor.capiramobilev3.base.navigation

import com.pritetor.capiramobilev3.MainViewModel

internal fun navigationHostLibraryInfoLocationCheck(viewModel: MainViewModel): () -> Unit =
    viewModel::locationCheck
