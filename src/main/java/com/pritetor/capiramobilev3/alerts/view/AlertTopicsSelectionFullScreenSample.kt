package com.pritetor.capiramobilev3.alerts.view

import androidx.compose.runtime.Composable
import com.pritetor.capiramobilev3.alerts.mocks.alertTopicExamples

/**
 * Shows the full screen with the example topics, Save button included.
 */
@Composable
private fun AlertTopicsSelectionFullScreenSample() {
    // Sample with no-op callbacks, so picking topics or saving does nothing here.
    AlertTopicsSelectionFullScreen(
        alertTopics = alertTopicExamples,
        onAlertTopicChange = { _, _ -> },
        onSaveButtonClick = {},
    )
}
