package com.pritetor.capiramobilev3.alerts.view

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.pritetor.capiramobilev3.base.data.AlertTopic
import com.pritetor.capiramobilev3.ui.standards.CTTextButton

/**
 * First-run topic picker: the topic list of AlertTopicsSelectionScreen (required topics carry the
 * "can not be disabled" note and are always saved) with a Save button below it.
 */
@Composable
fun AlertTopicsSelectionFullScreen(
    alertTopics: List<AlertTopic>,
    onAlertTopicChange: (String, Boolean) -> Unit,
    onSaveButtonClick: () -> Unit,
) {
    Column(modifier = Modifier.fillMaxSize()) {
        // weight(1f) lets the topic list take all the height above the button, so Save stays at
        // the bottom however long the list is.
        Box(modifier = Modifier.weight(1f)) {
            AlertTopicsSelectionScreen(alertTopics, onAlertTopicChange)
        }
        // Save only calls onSaveButtonClick; topic changes reach the caller through
        // onAlertTopicChange as they happen.
        CTTextButton(
            modifier = Modifier.fillMaxWidth().padding(15.dp),
            text = "Save",
            onClick = onSaveButtonClick
        )
    }
}
