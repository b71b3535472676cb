package com.pritetor.capiramobilev3.base.navigation

import com.pritetor.capiramobilev3.MainViewModel
import com.pritetor.capiramobilev3.base.data.Library
import com.pritetor.capiramobilev3.base.data.SharedPreferenceFunctions
import com.pritetor.capiramobilev3.base.data.V3Config

/**
 * Applies a library choice, restarting the view model only when the library really changed.
 */
internal class LibrarySelectedHandler(
    private val sharedPreferenceFunctions: SharedPreferenceFunctions,
    private val viewModel: MainViewModel,
    private val config: V3Config,
    private val baseUrl: String?,
) : (Library) -> Unit {

    override fun invoke(newLibrary: Library) {
        // With none stored, the app runs on the first library (as in startViewModel)
        val oldLibrary = sharedPreferenceFunctions.getSelectedLibrary() ?: config.libraries?.firstOrNull()

        // With the same library picked again, nothing is reset and the app just goes home.
        if (oldLibrary != null && oldLibrary != newLibrary) {
            //Reset the topic preference list
            viewModel.clearAlertTopicPreferences()
            // Old library data is cleared before startViewModel so nothing from it remains.
            viewModel.clearCarouselItems()
            sharedPreferenceFunctions.resetTopicIds()
            // The new choice is saved before startViewModel runs.
            sharedPreferenceFunctions.saveSelectedLibrary(newLibrary)

            viewModel.startViewModel(
                cachedConfig = config,
                selectedLibrary = newLibrary,
                baseUrl = baseUrl
            )
        } else {
            // A first choice of the library already in use is saved too, so it is not asked again.
            sharedPreferenceFunctions.saveSelectedLibrary(newLibrary)
            viewModel.navigateByRoute(homeRoute)
        }
    }

}
