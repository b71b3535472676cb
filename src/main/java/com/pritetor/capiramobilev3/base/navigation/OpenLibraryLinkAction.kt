/*
 * Opens the missing-library link fixed at construction in a browser through the view model. A null
 * link is passed on as an empty URL.
 */
package com.pritetor.capiramobilev3.base.navigation

import android.content.Context
import com.pritetor.capiramobilev3.MainViewModel

internal class OpenLibraryLinkAction(
    private val viewModel: MainViewModel,
    private val libraryLink: String?,
    private val context: Context,
) : () -> Unit {

    override fun invoke() {
        viewModel.openBrowser(
            url = libraryLink ?: "",
            context = context
        )
    }
}
