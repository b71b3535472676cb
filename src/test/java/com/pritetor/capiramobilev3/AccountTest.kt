package com.pritetor.capiramobilev3

import androidx.activity.ComponentActivity
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import androidx.test.core.app.ActivityScenario
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry
import androidx.test.runner.lifecycle.Stage
import java.io.File
import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * Nodes are found by visible text and content descriptions, so changing a string used here breaks
 * these tests.
 */
class AccountTest : AppTest() {
    /**
     * Stored account JSON. Ada has an expiration date and Ben has none. 1234 is the PIN the login
     * test accepts for Ada's card.
     */
    private val ada = """{"name":"Ada Reader","barcode":"21234000000001","expiration_date":"2030-01-01","home_library":"MAIN","password":"1234"}"""
    private val ben = """{"name":"Ben Borrower","barcode":"21234000000002","home_library":"EAST","password":"5678"}"""
    /**
     * Expected due and suspension dates are offsets from this value.
     */
    private val today = LocalDate.now()

    /** Stores accounts as an earlier session would have, then launches */
    private fun launchWith(vararg accounts: String) {
        // Builds a JSON array, so two accounts give "[{...},{...}]". commit rather than apply, so
        // the write is finished before the app reads it.
        prefs().edit().putString("patrons", accounts.joinToString(",", "[", "]")).commit()
        launch()
    }

    /**
     * The substring match finds the field by its label, and the first match is used. A label
     * contained in another label picks whichever field comes first.
     */
    private fun type(field: String, text: String) =
        compose.onAllNodes(hasSetTextAction() and hasText(field, substring = true))[0].performTextReplacement(text)

    /**
     * Exact text, so "$3.50" does not count as "3".
     */
    private fun count(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().size

    /** Taps the last node showing exactly this text: a dialog's button rather than the screen's */
    private fun tapLast(text: String) {
        // Waits for at least one match before indexing.
        compose.waitUntil(15_000) { count(text) > 0 }
        compose.onAllNodesWithText(text)[count(text) - 1].performClick()
    }

    private fun waitUntilGone(text: String) = compose.waitUntil(15_000) { count(text) == 0 }

    /** Scrolls a list until the text shows; the screen has room for a card or two */
    private fun scrollTo(text: String): Boolean {
        // Tries every scrollable list. performScrollToNode throws when the text is not in that
        // list, and runCatching turns that into a failed try.
        val lists = compose.onAllNodes(hasScrollToNodeAction())
        return lists.fetchSemanticsNodes().indices.any { runCatching { lists[it].performScrollToNode(hasText(text, substring = true)) }.isSuccess }
    }

    private fun see(text: String) = compose.waitUntil(15_000) { scrollTo(text) }

    /** Waits for the card of this title to show the text (a selectable card is one node of texts) */
    private fun seeCard(title: String, text: String) = compose.waitUntil(15_000) {
        // Both texts must be on one node, so the text has to be on the title's own card, not just
        // somewhere on screen.
        scrollTo(title) && compose.onAllNodes(hasText(title) and hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()
    }

    private fun seeAndTap(text: String) {
        see(text)
        tap(text)
    }

    /** From home to one of My Account's options, the only account being selected by itself */
    private fun openAccountOption(option: String) {
        tap("Account")
        // Index 0 is resolved only when performScrollTo runs, so the wait comes first. The option
        // may be below the visible part of the list.
        compose.onAllNodesWithText(option)[0].also { waitForText(option) }.performScrollTo().performClick()
    }

    @Test fun addAccountLogsInStoresTheAccountAndShowsAWrongPin() {
        launch()
        tap("Account")
        tap("+")
        type("Library card number", "21234000000001")
        // An empty PIN is not sent
        compose.onAllNodesWithText("Log In")[0].assertIsNotEnabled()
        type("PIN", "9999")
        tap("Log In")
        waitForText("Barcode or PIN incorrect")
        waitForText("Invalid barcode or PIN")
        tap("OK")
        // Replaces the wrong PIN rather than appending to it.
        type("PIN", "1234")
        tap("Log In")
        // Stored, and the app went back to the account list
        waitForText("Ada Reader")
        // The card number must be in the stored list after a successful login.
        assertTrue(prefs().getString("patrons", "").orEmpty().contains("21234000000001"))
    }

    @Test fun accountListIsRefreshedAtStartAndOpensTheChosenAccount() {
        // A name changed at the library since the last session comes back with the silent login
        launchWith(ada.replace("Ada Reader", "A. Reader"), ben)
        tap("Account")
        waitForText("Ada Reader")
        // Refresh re-reads the stored list
        prefs().edit().putString("patrons", "[$ben]").commit()
        // The stored list now holds only Ben, so Ada must drop off after the refresh.
        compose.onAllNodesWithContentDescription("Refresh accounts")[0].performClick()
        waitUntilGone("Ada Reader")
        tap("Ben Borrower")
        // Ben's account opens: his summary and options
        waitForText("Checked out")
        waitForText("Ben Borrower")
        waitForText("Reading History")
    }

    @Test fun removeAccountAsksFirstAndCancelKeepsIt() {
        // The start-up refresh, which replaces the list, is done once the new name shows
        launchWith(ada.replace("Ada Reader", "A. Reader"), ben)
        tap("Account")
        waitForText("Ada Reader")
        // Index 1 is the second listed account, Ben's. The tap only opens the confirmation.
        compose.onAllNodesWithContentDescription("Remove account")[1].performClick()
        waitForText("Remove this account from this device?")
        tap("Cancel")
        waitUntilGone("Remove this account from this device?")
        // Cancel kept Ben, so his name still shows exactly once.
        assertEquals(1, count("Ben Borrower"))
        compose.onAllNodesWithContentDescription("Remove account")[1].performClick()
        // tapLast, so the dialog's Remove is hit.
        tapLast("Remove")
        waitUntilGone("Ben Borrower")
        assertEquals(1, count("Ada Reader"))
        // Removal also drops Ben's card number from storage.
        assertFalse(prefs().getString("patrons", "").orEmpty().contains("21234000000002"))
    }

    @Test fun myAccountShowsTheSummaryAtAGlance() {
        launchWith(ada)
        tap("Account")
        // Ada: 1 hold ready, 1 of 3 checkouts overdue, $3.50 in fines
        waitForText("$3.50")
        listOf("Ready", "Overdue", "Checked out", "Fines").forEach { waitForText(it) }
        // Exact-text counts: "1" shows for ready holds and for overdue checkouts, and "3" for
        // checkouts.
        assertEquals(2, count("1"))
        assertEquals(1, count("3"))
    }

    @Test fun checkoutsShowDueDatesAndRenewOneSelectedOrAll() {
        launchWith(ada)
        openAccountOption("Checkouts")
        // Due seven days from now before renewal.
        seeCard("Pride and Prejudice", today.plusDays(7).toString())
        // One, by its own button
        compose.onAllNodesWithText("Renew")[0].performScrollTo().performClick()
        waitForText("Renewed 1 item(s).")
        tap("OK")
        // One renewal moves the due date to 21 days from now.
        val renewedDue = today.plusDays(21).toString()
        seeCard("Pride and Prejudice", renewedDue)
        // The selected one
        seeAndTap("Sense and Sensibility")
        renew("Renew selected")
        waitForText("Renewed 1 item(s).")
        tap("OK")
        seeCard("Sense and Sensibility", renewedDue)
        // The reload cleared the selection
        renew("Renew selected")
        waitForText("No items selected")
        tap("OK")
        // All: the overdue one cannot be renewed
        renew("Renew all")
        // The overdue item is named in the result and left out of the count.
        waitForText("Renewed 2 item(s). Could not renew: Adventures of Huckleberry Finn.")
    }

    private fun renew(choice: String) {
        // Opens the choice dialog. Its "Renew selected" button has the same text as the screen's,
        // hence tapLast.
        tap("Renew selected")
        tapLast(choice)
    }

    @Test fun holdsAreSuspendedUnsuspendedMovedAndCancelled() {
        launchWith(ada)
        openAccountOption("Holds")
        seeCard("Emma", "READY")
        seeCard("Moby-Dick", "SUSPENDED")
        // Nothing selected
        tap("Manage selected")
        waitForText("No items selected")
        tap("OK")
        // Suspend the active one between two dates
        val start = today.plusDays(1)
        val end = today.plusDays(30)
        manageSelected("Stars Over the Prairie", "Suspend")
        type("Start date", start.toString())
        type("End date", end.toString())
        tapLast("OK")
        done()
        // Both dates show in ISO form, as "SUSPENDED start - end".
        seeCard("Stars Over the Prairie", "SUSPENDED $start - $end")
        // Unsuspend the one suspended before; the reload cleared the earlier selection
        manageSelected("Moby-Dick", "Unsuspend")
        done()
        seeCard("Moby-Dick", "ACTIVE")
        // Unsuspending Moby-Dick left the other suspension as it was.
        seeCard("Stars Over the Prairie", "SUSPENDED $start - $end")
        manageSelected("Moby-Dick", "Change pickup location")
        // The location is a button of the pickup dialog, so the last match is taken.
        tapLast("Main Library")
        done()
        seeCard("Moby-Dick", "Pickup at: Main Library")
        manageSelected("Emma", "Cancel holds")
        done()
        // Done when no list can scroll to Emma any more.
        compose.waitUntil(15_000) { !scrollTo("Emma") }
    }

    private fun manageSelected(title: String, action: String) {
        seeAndTap(title)
        tap("Manage selected")
        tapLast(action)
    }

    private fun done() {
        waitForText("Updated 1 hold(s).")
        tap("OK")
    }

    @Test fun finesAreListedAndNoneSaysSo() {
        launchWith(ada, ben)
        tap("Account")
        tap("Ada Reader")
        openFines()
        waitForText("Overdue item: Adventures of Huckleberry Finn")
        waitForText(today.minusDays(2).toString())
        waitForText("$1.50")
        // Two backs: from fines to the account, then to the account list.
        back()
        back()
        tap("Ben Borrower")
        openFines()
        waitForText("No fines or fees found for this account.")
        // The no-fines message is a dialog, and OK returns to Ben's account.
        tap("OK")
        waitForText("Checked out")
    }

    private fun openFines() =
        compose.onAllNodesWithText("Fines & Fees")[0].also { waitForText("Fines & Fees") }.performScrollTo().performClick()

    /**
     * Back is pressed on the UI thread once Compose is idle.
     */
    private fun back() = compose.runOnIdle { activity().onBackPressedDispatcher.onBackPressed() }

    @Test fun readingHistoryPagesAndOpensAnItem() {
        launchWith(ada)
        openAccountOption("Reading History")
        waitForText("The Adventures of Tom Sawyer")
        // The last entry only appears after more history pages load.
        scrollUntilShown("Springfield City Directory, 1950")
        seeAndTap("The Adventures of Tom Sawyer")
        waitForText("Request item")
    }

    @Test fun cardWalletShowsTheCardsAndBrightensTheScreenWhileShown() {
        launchWith(ada, ben)
        tap("Account")
        tap("Ada Reader")
        openAccountOption("Library Card")
        waitForText("21234000000001")
        waitForText("Expiration")
        // The barcode is drawn for the card's number
        compose.waitUntil { compose.onAllNodesWithContentDescription("21234000000001").fetchSemanticsNodes().isNotEmpty() }
        // Full brightness while the card is shown.
        assertEquals(1f, activity().window.attributes.screenBrightness)
        // The other stored card is the next page
        compose.onAllNodesWithContentDescription("21234000000001")[0].performTouchInput { swipeLeft() }
        waitForText("21234000000002")
        back()
        waitForText("Checked out")
        compose.waitForIdle()
        // -1 is the "no override" value of WindowManager.LayoutParams, so system brightness is
        // back.
        assertEquals(-1f, activity().window.attributes.screenBrightness)
    }

    @Test fun storedAccountsShowWhenTheStartUpRefreshCannotReachTheServer() {
        // An earlier session cached the served config; now the server is down
        val served = File("stubs/data/config.json").readText().substringAfter("\n")
        // The cached config points at this test's server port, which is stopped next.
        File(context.filesDir, "v3config.json").writeText(served.replace("localhost:8443", "localhost:${server.port}"))
        // Preferences as an earlier session leaves them, with one stored account.
        prefs().edit().putString("patrons", "[$ada]").putString("library", """{"libcode":"main"}""")
            .putString("alertTopicIds", "[\"1\"]").putBoolean("previouslyLaunched", true).commit()
        // Stopped before launch, so the start-up refresh fails and the stored account must still
        // show.
        server.stop()
        // use closes the scenario when the block ends.
        ActivityScenario.launch(MainActivity::class.java).use {
            tap("Account")
            waitForText("Ada Reader")
        }
    }

    /**
     * The activity in the RESUMED stage. first() throws if none is resumed.
     */
    private fun activity() =
        ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED).first() as ComponentActivity
}
