/*
 * Exercises catalog search against the StubServer: paging, the filter drawer, typed and scanned
 * ISBN lookups, record details, and a hold that first needs an account. Each test starts from
 * openSearch or launch and drives the Compose screens by their text. Checks are on what appears on
 * screen or, for holds, on what the server recorded. search replaces the first editable field's
 * text and sends the IME action, so every search starts from an empty query rather than appending
 * to the last one.
 */
package com.pritetor.capiramobilev3

import android.Manifest
import android.app.Application
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.lifecycle.ViewModelProvider
import androidx.test.espresso.Espresso
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry
import androidx.test.runner.lifecycle.Stage
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.pritetor.capiramobilev3.catalog.ISBNAnalyzer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class CatalogTest : AppTest() {

    private fun openSearch() {
        launch()
        tap("Search the Catalog")
    }

    private fun search(term: String) {
        // Replacing rather than typing clears the previous term; the IME action on the next line
        // is what starts the search.
        compose.onAllNodes(hasSetTextAction())[0].performTextReplacement(term)
        compose.onAllNodes(hasSetTextAction())[0].performImeAction()
    }

    /**
     * Passes once no node contains the text as a substring, and fails after 15 seconds.
     */
    private fun waitForGone(text: String) =
        compose.waitUntil(15_000) { compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isEmpty() }

    /** The filter drawer is composed last, after the page, whose results may show the same words */
    private fun tapInDrawer(text: String) {
        // onLast picks the drawer's scrollable column, because the page's list comes before it in
        // node order.
        compose.onAllNodes(hasScrollAction()).onLast().performScrollToNode(hasText(text))
        compose.onAllNodesWithText(text).onLast().performClick()
    }

    /**
     * Matches only inside a dialog, so a same-named button on the page behind is never tapped;
     * onNode fails if two dialog nodes match.
     */
    private fun tapInDialog(text: String) = compose.onNode(hasText(text) and hasAnyAncestor(isDialog())).performClick()

    @Test fun catalogSearchShowsMatchesLoadsTheNextPageAtTheBottomAndSaysWhenNothingMatches() {
        openSearch()
        // A one-letter term matches many records, more than fit on one page.
        search("e")
        waitForText("Pride and Prejudice")
        // The stand-in serves five records a page: the sixth comes only after scrolling to the bottom
        scrollUntilShown("Alice's Adventures in Wonderland")
        // A term matching nothing must replace the old list with the empty-results text.
        search("zebra")
        waitForText("No results")
    }

    @Test fun filtersDrawerNarrowsTheSearchCountsChosenFiltersAndSwitchesTheSource() {
        openSearch()
        search("austen")
        waitForText("Pride and Prejudice")
        tap("Filters")
        tapInDrawer("Large Print")
        // The drawer's badge counts the chosen filter
        compose.waitUntil(15_000) { compose.onAllNodesWithText("1").fetchSemanticsNodes().isNotEmpty() }
        // Back closes the drawer, and the search runs again with the chosen filter.
        Espresso.pressBack()
        waitForGone("Pride and Prejudice")
        waitForText("Emma")
        tap("Filters")
        // Tapping Large Print again unselects it, so only the source option chosen below is left.
        tapInDrawer("Large Print")
        // "Available now" chosen and dropped again
        tapInDrawer("true")
        tapInDrawer("true")
        tapInDrawer("Hoopla")
        Espresso.pressBack()
        // Hoopla holds only the eAudiobook of Pride and Prejudice
        waitForGone("Emma")
        waitForText("Pride and Prejudice")
    }

    @Test fun isbnTypedOrScannedFindsTheRecordAndAnUnknownIsbnSaysNoResults() {
        // Granted before launch so the scanner opens with no permission request.
        shadowOf(context as Application).grantPermissions(Manifest.permission.CAMERA)
        launch()
        // After a recreation the scanner opens once, so back leaves it
        recreate()
        tapOnHome("Scan an ISBN")
        waitForText("Type ISBN")
        // The next tapOnHome needs the home list, so it fails if back left a second scanner screen
        // open.
        Espresso.pressBack()
        tapOnHome("Scan an ISBN")
        waitForText("Type ISBN")
        // Reopens the scanner from the search page's ISBN button and its dialog, waiting for the
        // dialog to close and the scanner's Type ISBN button to show.
        fun openScanner() {
            tap("ISBN")
            tapInDialog("Scan barcode")
            waitForGone("Scan barcode")
            waitForText("Type ISBN")
        }
        tap("Type ISBN")
        // The ISBN is typed with hyphens into the dialog's own field.
        compose.onNode(hasSetTextAction() and hasAnyAncestor(isDialog())).performTextInput("978-0-00-000101-6")
        tapInDialog("Search")
        // The record shows on the search page, which offers the scanner again
        waitForText("Pride and Prejudice")

        // What the camera's analyzer hands on for two frames showing this barcode
        fun scan(code: String) = compose.runOnUiThread {
            // single() requires exactly one resumed activity, the MainActivity whose view model
            // the screens use.
            val activity = ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED).single() as MainActivity
            // Built over the same MainViewModel instance the screens observe, so its search lands
            // on the search page; only EAN-13 is listed as an accepted format.
            val analyzer = ISBNAnalyzer(listOf("FORMAT_EAN_13"), ViewModelProvider(activity)[MainViewModel::class.java]::searchCatalogByISBN)
            repeat(2) { analyzer.submitISBN(code) }
        }
        openScanner()
        scan("9780000001061")
        // A known ISBN lists its record on the search page, possibly below the first screenful.
        scrollUntilShown("Alice's Adventures in Wonderland")
        openScanner()
        // An ISBN the server does not know ends in the ISBN-specific empty message, not the plain
        // No results.
        scan("9780000009999")
        waitForText("Your ISBN search returned no results.")
    }

    @Test fun aResultOpensItsDetailsWithSimilarItemsAndReviews() {
        openSearch()
        search("pride")
        tap("Pride and Prejudice")
        // Request item shows once the details have loaded.
        waitForText("Request item")
        // The details list composes only what is on screen: its link, the row of similar covers and the reviews lie below
        listOf(hasText("Read an excerpt"), SemanticsMatcher.keyIsDefined(SemanticsProperties.HorizontalScrollAxisRange), hasText("Witty and warm."))
            .forEach { part ->
                compose.waitUntil(15_000) { runCatching { compose.onAllNodes(hasScrollAction())[0].performScrollToNode(part) }.isSuccess }
            }
        // A link with no address shows "None", which opens nothing
        shadowOf(context as Application).checkActivities(true)
        compose.onAllNodes(hasScrollAction())[0].performScrollToNode(hasText("None"))
        // checkActivities(true) makes Robolectric throw when a started intent resolves to no
        // activity, so this click passes only if the None link starts nothing unresolvable.
        compose.onNode(hasText("None")).performClick()
    }

    @Test fun placingAHoldLeadsToAddingAnAccountThenAsksForTheVolumeAndPlacesIt() {
        openSearch()
        search("birds")
        waitForText("Encyclopedia of North American Birds")
        // Several results may offer Place a hold, so the first one is scrolled into view and
        // tapped.
        compose.onAllNodesWithText("Place a hold")[0].performScrollTo().performClick()
        // No account is stored yet
        tap("Add account")
        // The first editable field takes the barcode and the second the PIN.
        compose.onAllNodes(hasSetTextAction())[0].performTextInput("21234000000001")
        compose.onAllNodes(hasSetTextAction())[1].performTextInput("1234")
        tap("Log In")
        // Tapping the account's name picks it to place the hold.
        tap("Ada Reader")
        waitForText("Choose a pickup location")
        tap("Place a hold")
        // The record has volumes, so one must be picked before the hold can be placed.
        tap("v.2")
        tap("Place a hold")
        waitForText("Hold placed on Encyclopedia of North American Birds")
        // server.library.list reads an account from a request body holding its credentials, so the
        // same shape is built here to read back the holds.
        val ada = JsonParser.parseString("""{"parameters":{"barcode":"21234000000001","pin":"1234"}}""").asJsonObject
        val holds = Gson().toJsonTree(server.library.list(ada, "holds")).asJsonObject["response_data"].asJsonObject["items"].asJsonArray
        // The stored title carries the chosen volume; single() fails if that volume was held twice
        // or not at all.
        val hold = holds.map { it.asJsonObject }.single { it["title"].asString == "Encyclopedia of North American Birds v.2" }
        assertEquals("Main Library", hold["pickup_location"].asString)
    }
}
