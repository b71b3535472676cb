/*
 * Covers the events list, event details, branch information and the contact screen, run against
 * the StubServer. Tests reach each screen from home and search by replacing the only text field
 * and pressing the IME action. Each then checks either what is on screen or the Intent the app
 * last started, as read through the started property from the application shadow. Reading started
 * consumes the recorded start, so each tap that launches something is followed by exactly one
 * read.
 */
package com.pritetor.capiramobilev3

import android.Manifest
import android.app.Application
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.provider.CalendarContract
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import androidx.test.espresso.Espresso
import java.time.Instant
import java.util.TimeZone
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class EventsAndBranchesTest : AppTest() {
    /**
     * Declared non-null, so it throws when nothing was started since the last read.
     */
    private val started: Intent get() = shadowOf(context as Application).nextStartedActivity

    /**
     * onNode fails unless exactly one editable field is on screen.
     */
    private fun search(term: String) = compose.onNode(hasSetTextAction()).run {
        performTextReplacement(term)
        performImeAction()
    }

    private fun waitForGone(text: String) =
        compose.waitUntil(15_000) { compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isEmpty() }

    private fun tapInDialog(text: String) = compose.onNode(hasText(text) and hasAnyAncestor(isDialog())).performClick()

    /** The contact containers reach under the bottom bar: scroll one into view first */
    private fun tapContainer(text: String) {
        waitForText(text)
        compose.onNode(hasText(text)).performScrollTo().performClick()
    }

    private fun openEvents() {
        launch()
        tap("Events")
        waitForText("Saturday Storytime")
    }

    @Test fun eventSearchListsMatchesLoadsTheNextPageAtTheBottomAndSaysWhenNothingMatches() {
        openEvents()
        search("club")
        // Waits for the old rows to go first so the next check is not met by the stale list.
        waitForGone("Saturday Storytime")
        waitForText("Coding Club")
        // An empty term brings back the unfiltered list.
        search("")
        waitForText("Saturday Storytime")
        // The stand-in serves five events a page: the sixth comes only once the list's bottom is reached
        val list = compose.onNode(hasScrollToIndexAction() and hasAnyDescendant(hasText("2030", substring = true)))
        // Index 4 is the fifth row, the last of the first page, so reaching it is what asks for
        // the next page.
        list.performScrollToIndex(4)
        // performScrollToNode fails until the next page has added the row, so runCatching retries
        // it until it succeeds.
        compose.waitUntil(15_000) { runCatching { list.performScrollToNode(hasText("Toddler Time")) }.isSuccess }
        search("zebra")
        waitForText("No results")
    }

    @Test fun eventFiltersChosenInTheDrawerSearchAgainWhenItCloses() {
        openEvents()
        tap("Filters")
        tap("Technology")
        // Adults lies lower in the drawer and must be scrolled into view before the tap.
        compose.onNode(hasText("Adults")).performScrollTo().performClick()
        // Closing the drawer is what sends the search with both filters.
        Espresso.pressBack()
        waitForGone("Saturday Storytime")
        // The only technology event for adults
        waitForText("Online Resume Workshop")
        waitForGone("Coding Club")
    }

    @Test fun eventDetailsAddToTheCalendarInUtcAndRegisterOpensTheEventsLink() {
        val zone = TimeZone.getDefault()
        // A zone away from UTC makes local and UTC times differ, so the calendar extras are
        // checked against UTC instants.
        TimeZone.setDefault(TimeZone.getTimeZone("America/Chicago"))
        try {
            openEvents()
            search("coding")
            waitForGone("Saturday Storytime")
            tap("Coding Club")
            waitForText("Computer Lab")
            tap("Add to calendar")
            // Read right after the tap, before Register records another start.
            val insert = started
            assertEquals(Intent.ACTION_INSERT, insert.action)
            assertEquals("Coding Club", insert.getStringExtra(CalendarContract.Events.TITLE))
            assertEquals("Computer Lab", insert.getStringExtra(CalendarContract.Events.EVENT_LOCATION))
            // i_cal_start/end 20300604T210000Z - 20300604T223000Z
            assertEquals(Instant.parse("2030-06-04T21:00:00Z").toEpochMilli(), insert.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0))
            assertEquals(Instant.parse("2030-06-04T22:30:00Z").toEpochMilli(), insert.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0))
            tap("Register")
            val register = started
            // Register opens the in-app BrowserActivity with the event's link in the url extra.
            assertEquals(BrowserActivity::class.java.name, register.component?.className)
            assertEquals("https://www.library.example/events/2", register.getStringExtra("url"))
            // An event whose start is a date alone can't be added: the app says so
            Espresso.pressBack()
            search("craft")
            tap("Family Craft Night")
            tap("Add to calendar")
            // The failure is reported as a toast.
            assertEquals("Something went wrong with Add to Calendar", ShadowToast.getTextOfLatestToast())
        } finally {
            // Restored in finally so a failing assertion cannot leave later tests in the changed
            // zone.
            TimeZone.setDefault(zone)
        }
    }

    @Test fun libraryInformationSearchesSortsAndOpensABranchsDetails() {
        // The device is at the Main Library and location may be used
        shadowOf(context as Application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // Permission and a current fix are both set before launch, so the list can sort by
        // distance without asking.
        shadowOf(context.getSystemService(LocationManager::class.java)).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 39.799; longitude = -89.644; time = System.currentTimeMillis()
        })
        launch()
        tapOnHome("Locations & Hours")
        waitForText("Riverside Branch")
        waitForText("Today's Hours")
        search("river")
        // Only the matching branch stays.
        waitForGone("Main Library")
        search("")
        val branches = listOf("Main Library", "Riverside Branch", "East County Library")
        // The text of the topmost branch card shown (the next one is composed too, clipped away)
        val first = {
            compose.onAllNodes(branches.map(::hasText).reduce { a, b -> a or b }).fetchSemanticsNodes()
                .filter { !it.boundsInRoot.isEmpty }.minByOrNull { it.boundsInRoot.top }?.config?.get(SemanticsProperties.Text)?.joinToString()
        }
        // Each sort is chosen from the drawer and its expected first branch is awaited; Closest
        // puts the branch at the fix first.
        for ((sort, expected) in listOf("Z-A" to "Riverside Branch", "A-Z" to "East County Library", "Closest" to "Main Library")) {
            tap("Filters")
            tap(sort)
            // The sorted list recomposes after the tap, so the check is retried until it holds.
            compose.waitUntil(15_000) { first()?.startsWith(expected) == true }
        }
        // Distances show once Closest has used the fix; 0.0 mi belongs to the branch at the
        // device's position.
        waitForText("0.0 mi")
        tap("Main Library")
        // Hours, phones, the email, services and links of the branch
        for (text in listOf("Sunday: ", "Children's desk", "main@library.example", "Meeting rooms", "News", "Parking")) waitForText(text)
        // Back on the list sorted by distance, the branch just opened is the one scrolled to
        Espresso.pressBack()
        waitForText("0.0 mi")
        // A fixed pause before the idle wait gives the list time to scroll back to the opened
        // branch.
        Thread.sleep(1_000)
        compose.waitForIdle()
        // The message is the top card's text, printed if the assertion fails.
        assertTrue(first().toString(), first()!!.startsWith("Main Library"))
    }

    @Test fun contactActionsStartTheirAppsAndBranchChoicesComeFirst() {
        launch()
        tap("Contact")
        // Email goes through a chooser, whose wrapped Intent carries the address, subject and
        // body.
        tapContainer("Email Us")
        val chooser = started
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The single-argument getParcelableExtra is deprecated on newer platforms, so the warning
        // is suppressed.
        @Suppress("DEPRECATION") val mail = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SENDTO to "mailto:", mail.action to mail.dataString)
        assertArrayEquals(arrayOf("ask@library.example"), mail.getStringArrayExtra(Intent.EXTRA_EMAIL))
        assertEquals("Question for the library", mail.getStringExtra(Intent.EXTRA_SUBJECT))
        assertEquals("Hello,", mail.getStringExtra(Intent.EXTRA_TEXT))
        tapContainer("Text Us")
        val sms = started
        // Text Us uses the smsto scheme with the number, and puts the body in sms_body.
        assertEquals("smsto:5550100199", sms.dataString)
        assertEquals("ASK", sms.getStringExtra("sms_body"))
        tapContainer("Directions")
        // Directions open a maps search URL with the library's address percent-encoded as the
        // query.
        assertEquals("https://www.google.com/maps/search/?api=1&query=100%20Main%20Street%2C%20Springfield%2C%20IL%2062701", started.dataString)
        // A call with no number offers the phones of this library's branches
        tapContainer("Call a Branch")
        // The dialog entry joins the branch name and the phone's label.
        tapInDialog("Riverside Branch Primary")
        assertEquals("tel:5550100200", started.dataString)
        tapContainer("Contact a Branch")
        tapInDialog("Riverside Branch")
        // Contact a Branch leads through branch, then channel, then the person to write to, and
        // ends in the same chooser as Email Us.
        tapInDialog("Email")
        tapInDialog("Branch manager")
        assertArrayEquals(arrayOf("riverside@library.example"), started.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringArrayExtra(Intent.EXTRA_EMAIL))
    }
}
