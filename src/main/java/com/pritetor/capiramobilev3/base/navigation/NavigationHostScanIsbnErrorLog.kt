/*
 * Sends error messages from the ISBN scan screen to the view model's sendErrorLog.
 */
package com.pritetor.capiramobilev3.base.navigation

import com.pritetor.capiramobilev3.MainViewModel

internal fun navigationHostScanIsbnErrorLog(viewModel: MainViewModel): (String) -> Unit =
    viewModel::sendErrorLog
