package com.pritetor.capiramobilev3.account.view

import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.lifecycle.MutableLiveData
import com.pritetor.capiramobilev3.account.mocks.getReadingHistoryResultListExample

/* compiled from: ReadingHistoryScreen.kt */
// Named without the '$' so it does not clash with the class the Compose compiler generates for
// ReadingHistoryScreen.kt (BUILD.md, pitfall 14).
object ComposableSingletonsReadingHistoryScreenKt {
    // Preview content: the reading history screen filled with example data
    internal var `lambda-1`: @Composable () -> Unit = composableLambdaInstance(67309218, false) @Composable {
        // The LiveData is created already holding the example list, so the screen renders
        // populated on first composition without any loading step.
        ReadingHistoryScreen(MutableLiveData(getReadingHistoryResultListExample()), "Test Account", true, {}, {})
    } as @Composable () -> Unit
}
