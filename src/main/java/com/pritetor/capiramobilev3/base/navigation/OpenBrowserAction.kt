/*
 * Turns a URL into a browser launch through the view model, using the context captured at
 * construction.
 */
package com.pritetor.capiramobilev3.base.navigation

import android.content.Context
import com.pritetor.capiramobilev3.MainViewModel

internal class OpenBrowserAction(
    private val viewModel: MainViewModel,
    private val context: Context,
) : (String) -> Unit {

    override fun invoke(url: String) {
        viewModel.openBrowser(url, context)
    }
}
