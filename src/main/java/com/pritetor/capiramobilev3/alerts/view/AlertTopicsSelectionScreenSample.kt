/*
 * Shows the selection screen with the shared sample topics and a click callback that ignores every
 * click, so nothing changes.
 */
package com.pritetor.capiramobilev3.alerts.view

import androidx.compose.runtime.Composable
import com.pritetor.capiramobilev3.alerts.mocks.alertTopicExamples

@Composable
private fun AlertTopicsSelectionScreenSample() {
    AlertTopicsSelectionScreen(
        alertTopics = alertTopicExamples,
        alertTopicClicked = { _, _ -> },
    )
}
