/*
 * Supplies the view model's selfCheckoutByISBN as a callback that takes one string.
 */
package com.pritetor.capiramobilev3.base.navigation

import com.pritetor.capiramobilev3.MainViewModel

internal fun navigationHostSelfCheckoutByIsbn(viewModel: MainViewModel): (String) -> Unit =
    viewModel::selfCheckoutByISBN
