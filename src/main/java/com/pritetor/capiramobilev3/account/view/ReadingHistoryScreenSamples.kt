package com.pritetor.capiramobilev3.account.view

import androidx.compose.runtime.Composable
import androidx.lifecycle.MutableLiveData
import com.pritetor.capiramobilev3.account.mocks.getReadingHistoryResultListExample

/**
 * Preview content. reloadReadingHistory is true, so the list scrolls to the top on first
 * composition.
 */
object ReadingHistoryScreenSamples {
    // Preview content: the reading history screen filled with example data
    internal val readingHistoryScreenSample: @Composable () -> Unit = @Composable {
        // The LiveData is created already holding the example list, so the screen renders
        // populated on first composition without any loading step.
        ReadingHistoryScreen(MutableLiveData(getReadingHistoryResultListExample()), "Test Account", true, {}, {})
    }
}
