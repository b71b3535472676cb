/*
 * Opens whatever link the screen passes in through the view model's browser call, using the
 * context given at construction.
 */
package com.pritetor.capiramobilev3.base.navigation

import android.content.Context
import com.pritetor.capiramobilev3.MainViewModel

internal class OpenLinkAction(
    private val viewModel: MainViewModel,
    private val context: Context,
) : (String) -> Unit {

    override fun invoke(link: String) {
        viewModel.openBrowser(
            url = link,
            context = context
        )
    }
}
