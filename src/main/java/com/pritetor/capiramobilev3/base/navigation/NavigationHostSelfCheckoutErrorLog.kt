/*
 * Sends self-checkout error messages to sendErrorLog, the same target the ISBN scan logger uses.
 */
package com.pritetor.capiramobilev3.base.navigation

import com.pritetor.capiramobilev3.MainViewModel

internal fun navigationHostSelfCheckoutErrorLog(viewModel: MainViewModel): (String) -> Unit =
    viewModel::sendErrorLog
