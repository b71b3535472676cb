/*
 * Shows the details of one event from a LiveData source: an optional banner image and a card of
 * text fields that scroll together, with up to two buttons fixed below them. The add-to-calendar
 * button sends a calendar insert intent prefilled from the event. The register button opens
 * BrowserActivity at the event's link. iCal start and end strings are parsed as UTC into epoch
 * milliseconds for the calendar intent, and any failure there shows a toast.
 */
package com.pritetor.capiramobilev3.events.view

import android.content.Context
import android.content.Intent
import android.provider.CalendarContract
import android.widget.Toast
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Card
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import coil.compose.rememberImagePainter
import com.pritetor.capiramobilev3.BrowserActivity
import com.pritetor.capiramobilev3.R
import com.pritetor.capiramobilev3.base.data.getBoolean
import com.pritetor.capiramobilev3.events.data.V3EventSearchResult
import com.pritetor.capiramobilev3.ui.standards.CTItemCardButton
import com.pritetor.capiramobilev3.ui.standards.CTStandardText
import com.pritetor.capiramobilev3.ui.theme.V3BaseTheme
import com.pritetor.capiramobilev3.ui.theme.V3Theme
import java.time.LocalDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter

/**
 * Nothing is drawn until the LiveData holds a value, and the screen recomposes each time a new
 * event is posted.
 */
@Composable
fun EventDetailsScreen(selectedEventState: LiveData<V3EventSearchResult>) {
    // observeAsState yields null before the first emission, so the whole layout is skipped rather
    // than shown with empty fields.
    selectedEventState.observeAsState().value?.let { selectedEvent ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(8.dp)
        ) {
            // weight(1f) gives this column all height left over after the buttons, so only the
            // image and card scroll and the buttons stay at the bottom.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .verticalScroll(rememberScrollState()),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // The image and its spacer appear only for a non-null, non-blank URL; otherwise
                // the card starts at the top with no gap.
                selectedEvent.imageUrl?.let { eventImageUrl ->
                    if (eventImageUrl.isNotBlank()) {
                        // The painter loads the image asynchronously through Coil, and the empty
                        // builder adds no request options.
                        val painter = rememberImagePainter(
                            data = eventImageUrl,
                            builder = {}
                        )
                        Image(
                            painter = painter,
                            contentDescription = null,
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(150.dp)
                                .padding(horizontal = 5.dp),
                            alignment = Alignment.Center
                        )
                        Spacer(modifier = Modifier.height(8.dp))
                    }
                }
                Card(
                    modifier = Modifier.fillMaxWidth(),
                    border = BorderStroke(1.dp, V3Theme.StandardColors.cardBorder)
                ) {
                    Column(
                        modifier = Modifier.padding(8.dp),
                        horizontalAlignment = Alignment.Start,
                        verticalArrangement = Arrangement.spacedBy(5.dp)
                    ) {
                        CTStandardText(
                            text = selectedEvent.title,
                            fontSize = V3Theme.StandardText.largeFontSize,
                            fontWeight = V3Theme.StandardText.boldFontWeight
                        )

                        CTStandardText(text = selectedEvent.date)
                        CTStandardText(text = selectedEvent.time)
                        CTStandardText(text = selectedEvent.library, maxLines = 10)
                        CTStandardText(text = selectedEvent.location, maxLines = 10)
                        CTStandardText(text = selectedEvent.categories, maxLines = 10)
                        CTStandardText(text = selectedEvent.ages, maxLines = 10)
                        // This is a plain let, not ?.let, so a null summary reaches isNullOrBlank
                        // and is skipped there along with blank text.
                        selectedEvent.summary.let { summaryText ->
                            if (!summaryText.isNullOrBlank()) {
                                // The two characters backslash and n are turned into real line
                                // breaks, so "a\nb" sent as literal text shows on two lines;
                                // maxLines is unbounded so a long summary is never cut.
                                CTStandardText(
                                    text = summaryText.replace("\\n", "\r\n"),
                                    modifier = Modifier.fillMaxWidth(),
                                    maxLines = Int.MAX_VALUE
                                )
                            }
                        }
                    }
                }
            }
            val context = LocalContext.current
            // Only emptiness is checked here, not format, so a badly shaped time still shows the
            // button and fails later inside addToCalendar's try block.
            val canAddToCalendar =
                !selectedEvent.iCalStart.isNullOrEmpty() && !selectedEvent.iCalEnd.isNullOrEmpty()
            // Registration needs both a non-blank link and allowsSignup.getBoolean() returning
            // true; either failing hides the button.
            val canRegister =
                !(selectedEvent.link.isNullOrBlank() || !selectedEvent.allowsSignup.getBoolean())

            // When only one button shows, it gets 5dp rounded bottom corners; with both, the
            // calendar button's are square and an 8dp spacer separates the pair.
            if (canAddToCalendar) {
                // The click captures the context read during composition and hands it with the
                // event to addToCalendar.
                CTItemCardButton(
                    buttonText = stringResource(
                        id = R.string.add_to_calendar
                    ),
                    bottomCornerRadius = (if (canRegister) 0 else 5).dp,
                    buttonOnClick = {
                        addToCalendar(
                            context,
                            selectedEvent
                        )
                    },
                    borderWidth = V3Theme.TextButton.strokeSize,
                    borderColor = V3Theme.TextButton.strokeColor
                )

                if (canRegister) {
                    Spacer(modifier = Modifier.height(8.dp))
                }
            }

            if (canRegister) {
                // The link is passed to BrowserActivity under the "url" extra key, which that
                // activity must read under the same name.
                CTItemCardButton(
                    buttonText = stringResource(id = R.string.register),
                    buttonOnClick = {
                        val intent = Intent(
                            context,
                            BrowserActivity::class.java
                        )
                        intent.putExtra(
                            "url",
                            selectedEvent.link
                        )
                        context.startActivity(intent)
                    },
                    borderWidth = V3Theme.TextButton.strokeSize,
                    borderColor = V3Theme.TextButton.strokeColor
                )
            }
        }
    }
}

/**
 * Runs only from the calendar button, so both iCal strings are non-empty when it is called.
 */
private fun addToCalendar(context: Context, selectedEvent: V3EventSearchResult) {
    // Building the intent parses both iCal times, so a time of another shape is caught here too,
    // as is the case where no app handles the insert intent.
    try {
        // The title, summary and location fall back to empty strings so that no null extras are
        // put on the intent.
        val intent = Intent(Intent.ACTION_INSERT)
            .setData(CalendarContract.Events.CONTENT_URI)
            .putExtra(
                CalendarContract.EXTRA_EVENT_BEGIN_TIME,
                convertDateTimeStringToLong(selectedEvent.iCalStart.orEmpty())
            )
            .putExtra(
                CalendarContract.EXTRA_EVENT_END_TIME,
                convertDateTimeStringToLong(selectedEvent.iCalEnd.orEmpty())
            )
            .putExtra(CalendarContract.Events.TITLE, selectedEvent.title.orEmpty())
            .putExtra(CalendarContract.Events.DESCRIPTION, selectedEvent.summary.orEmpty())
            .putExtra(CalendarContract.Events.EVENT_LOCATION, selectedEvent.location.orEmpty())
        // No activity options are passed, so the calendar app opens with the default transition.
        ContextCompat.startActivity(
            context,
            intent,
            null
        )
    } catch (e: Exception) {
        // Any exception, whether from parsing or from launching the intent, ends here, so the user
        // sees a short toast and the screen stays as it was.
        Toast.makeText(
            context,
            "Something went wrong with Add to Calendar",
            Toast.LENGTH_SHORT
        ).show()
    }
}

// Parses an iCal date-time string; the trailing Z marks UTC
private fun convertDateTimeStringToLong(dateString: String): Long {
    // The pattern accepts exactly eight date digits, a literal T, six time digits and a literal Z,
    // with no separators or fractional seconds.
    val formatter = DateTimeFormatter.ofPattern("yyyyMMdd'T'HHmmss'Z'")

    // Parsing as LocalDateTime and then fixing the zone to UTC makes the result independent of the
    // device's time zone; a string in any other shape throws DateTimeParseException to the caller.
    return LocalDateTime.parse(dateString, formatter)
        .atZone(ZoneOffset.UTC)
        .toInstant()
        .toEpochMilli()
}

/**
 * The liveData block never emits, so the preview renders an empty screen.
 */
@ExperimentalMaterialApi
@Preview
@Composable
private fun EventDetailsScreenPreview() {
    V3BaseTheme {
        EventDetailsScreen(selectedEventState = liveData { })
    }
}
