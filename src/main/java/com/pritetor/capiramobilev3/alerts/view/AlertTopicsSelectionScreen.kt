/*
 * Shows a scrollable screen where the user picks which alert topics to receive, with a header icon
 * and explanatory text above one card per topic. A null topic list leaves only the header. Each
 * card keeps its own checked state, flips it on a tap and reports the topic id with the new value
 * through the shared callback, so the caller must store the choice. Required topics show no
 * checkbox, ignore taps and carry a note that they can't be disabled.
 */
package com.pritetor.capiramobilev3.alerts.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.pritetor.capiramobilev3.R
import com.pritetor.capiramobilev3.base.data.AlertTopic
import com.pritetor.capiramobilev3.base.data.getBoolean
import com.pritetor.capiramobilev3.ui.shared.CircleCheckbox
import com.pritetor.capiramobilev3.ui.standards.CTStandardText
import com.pritetor.capiramobilev3.ui.theme.V3BaseTheme
import com.pritetor.capiramobilev3.ui.theme.V3CheckoutOverdue
import com.pritetor.capiramobilev3.ui.theme.V3Theme

/**
 * alertTopicClicked receives a topic id and the state that topic has just been switched to; the
 * same lambda is handed to every card.
 */
@Composable
fun AlertTopicsSelectionScreen(
    alertTopics: List<AlertTopic>?,
    alertTopicClicked: ((String, Boolean) -> Unit)) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState()),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(modifier = Modifier.height(8.dp))
        Image(
            painterResource(id = R.drawable.icon_alerts),
            contentDescription = null,
            modifier = Modifier.size(64.dp)
        )
        Spacer(modifier = Modifier.height(8.dp))
        CTStandardText(stringResource(R.string.our_library_will_occasionally_send_messages_to_mobile_app_users_for_various_topics_and_happenings_You_can_choose_the_types_of_notifications_you_want_to_receive_from_the_list_below),
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 15.dp),
            maxLines = 8)
        Spacer(modifier = Modifier.height(8.dp))
        // Cards follow list order, and a divider follows each card, the last one included.
        alertTopics?.forEach { topic ->
            AlertTopicSelectionCard(topic, alertTopicClicked)
            Divider(modifier = Modifier.padding(vertical = 4.dp))
        }

    }
}

@Composable
private fun AlertTopicSelectionCard(topic: AlertTopic, alertTopicClicked: ((String, Boolean) -> Unit)) {
    // Because remember has no key, the state is seeded from isSelected only on first composition;
    // after that the card owns the value, and the parent learns of changes only through the
    // callback.
    var selected by remember { mutableStateOf(topic.isSelected) }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            // A required topic can't be turned off, so its card takes no taps
            .clickable(enabled = !topic.topicRequired.getBoolean()) {
                // Flipping the state before the call means the callback gets the new state: a
                // topic shown unselected reports (topicId, true) on its first tap.
                selected = !selected
                // A null topicId is sent as an empty string, so the callback never receives null
                // from this card.
                alertTopicClicked(topic.topicId ?: "", selected)
            },
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {

            if(topic.topicRequired.getBoolean())
            {
                // A 48dp blank takes the place of the checkbox, so a required topic's text still
                // sits in the weighted column after it.
                Spacer(modifier = Modifier.width(48.dp))
            }
            else
            {
                // The checkbox runs the same toggle as a tap on the card, so both routes keep the
                // shown state and the reported value in step.
                CircleCheckbox(selected = selected,onChecked = {
                    selected = !selected
                    alertTopicClicked(topic.topicId ?: "", selected)
                })

            }

            // weight(1f) gives the text column all the row width left after the checkbox or blank.
            Column(
                modifier = Modifier
                    .padding(10.dp)
                    .weight(1f),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalAlignment = Alignment.Start
            ) {
                CTStandardText(topic.topicName,fontWeight = FontWeight.Bold)
                // The description is cut to four lines, while no line limit is passed for the
                // name.
                CTStandardText(topic.topicDescription, maxLines = 4)
                if(topic.topicRequired.getBoolean())
                {
                    CTStandardText(stringResource(R.string.this_notification_can_not_be_disabled),
                        color = V3CheckoutOverdue,
                        fontStyle = FontStyle.Italic,
                        fontSize = V3Theme.StandardText.extraSmallFontSize)
                }
            }
        }
    }
}
@Preview(showBackground = true)
@Composable
private fun AlertTopicsSelectionScreenPreview() {
    V3BaseTheme {

    }
}
