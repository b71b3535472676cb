/*
 * Runs the whole app against the StubServer library and checks start-up. The served config is
 * saved to v3config.json and used again when the server is down. A config with two libraries makes
 * the user pick one, and the choice is kept in preferences and sent with logs. Home containers,
 * carousels, links and the system back key each open the right screen, intent or report. restart()
 * ends the resumed activities and launches MainActivity again, so saved files and preferences
 * carry over. received() polls the server's lists.
 */
package com.pritetor.capiramobilev3

import android.app.Application
import android.content.Intent
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onChildAt
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.test.core.app.ActivityScenario
import androidx.test.espresso.Espresso
import androidx.test.platform.app.InstrumentationRegistry
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry
import androidx.test.runner.lifecycle.Stage
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Start-up and config, libraries, home screens, carousels, links, back, logging. */
class StartupTest : AppTest() {
    /**
     * Holds the activity started by restart(), which is closed after each test. A later restart
     * closes the previous one before launching again.
     */
    private var again: ActivityScenario<MainActivity>? = null

    @After fun closeAgain() { again?.close() }

    /** Closes the app and starts it again; its files and preferences stay. */
    private fun restart() {
        // Finishing runs on the main thread, and only activities in the RESUMED stage are ended.
        InstrumentationRegistry.getInstrumentation().runOnMainSync {
            ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED).forEach { it.finish() }
        }
        again?.close()
        again = ActivityScenario.launch(MainActivity::class.java)
    }

    /** Waits until the server has received a matching entry (log, error report) */
    private fun received(list: List<JsonObject>, test: (JsonObject) -> Boolean) =
        compose.waitUntil(10_000) { compose.waitForIdle(); synchronized(server.library) { list.any(test) } }

    /**
     * Scrolls the first vertically scrollable node until a node with the text is shown. It fails
     * if no such list or node exists.
     */
    private fun scrollTo(text: String) = compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.VerticalScrollAxisRange))[0]
        .performScrollToNode(hasText(text))

    /**
     * onNodeWithText matches the whole text, and the click fails if more than one node matches, so
     * the text must be unique on screen.
     */
    private fun tapExactly(text: String) {
        waitForText(text)
        compose.onNodeWithText(text).performClick()
    }

    /**
     * Each read takes the next intent the app started and removes it, so a second read sees the
     * one after it, or null.
     */
    private val startedActivity: Intent get() = shadowOf(context as Application).nextStartedActivity

    @Test fun startDownloadsTheNewerConfigKeepsItAndUsesItWithTheServerDown() {
        launch() // the saved config is the bundled one, older than the served one
        waitForText("Search the Catalog")
        val saved = File(context.filesDir, "v3config.json")
        // The saved copy has last_updated 2, the served value, so the newer download replaced the
        // bundled config.
        assertTrue("\"last_updated\":2" in saved.readText())
        // A start that shows this mark used the saved copy
        saved.writeText(saved.readText().replace("Books, movies and more", "Saved copy"))
        // A stored library choice keeps the restarted app from asking the user to pick one of the
        // two libraries.
        prefs().edit().putString("library", """{"libcode":"main"}""").commit()
        restart()
        waitForText("Saved copy")
        server.stop()
        restart()
        waitForText("Saved copy")
    }

    @Test fun withTwoLibrariesAndNoneChosenTheUserPicksOne() {
        launch()
        waitForText("Search the Catalog") // the config now saved lists two libraries
        // The first launch ran on the bundled config, which lists one library. After the restart,
        // the saved two-library config asks for a choice.
        restart()
        tap("East County Library")
        tap("Start")
        waitForText("Search the Catalog")
        assertTrue(prefs().getString("library", "")!!.contains("\"east\""))
        // The pick also goes out in the app's logs as libcode east.
        received(server.library.logs) { it["libcode"].asString == "east" }
    }

    @Test fun theLibraryButtonSavesAFirstChoiceAndSwitchesToTheOtherLibrary() {
        launch()
        waitForText("Search the Catalog")
        // None is stored yet: picking the library in use saves it
        tapExactly("Library")
        tap("Springfield Public Library")
        tap("Start")
        waitForText("Search the Catalog")
        assertTrue(prefs().getString("library", "")!!.contains("\"main\""))
        // Opening the picker again now switches to the other library, seen in both the logs and
        // preferences.
        tapExactly("Library")
        tap("East County Library")
        tap("Start")
        received(server.library.logs) { it["libcode"].asString == "east" }
        assertTrue(prefs().getString("library", "")!!.contains("\"east\""))
    }

    @Test fun containersOpenTheirScreenOrRunTheirAction() {
        launch()
        waitForText("New Arrivals")
        scrollTo("Contact Us")
        tap("Contact Us")
        tap("Call Us")
        val dial = startedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:5550100100", dial.dataString)
    }

    @Test fun aHomeCarouselCardOpensItsItem() {
        launch()
        waitForText("New Arrivals")
        val row = SemanticsMatcher.keyIsDefined(SemanticsProperties.HorizontalScrollAxisRange)
        // Waits until the first horizontally scrolling row has children, since the cards may
        // appear after the home screen shows.
        compose.waitUntil(10_000) { compose.onAllNodes(row).fetchSemanticsNodes().firstOrNull()?.children?.isNotEmpty() == true }
        compose.onAllNodes(row)[0].onChildAt(0).performClick()
        waitForText("Stars Over the Prairie")
    }

    @Test fun moreCollectionsShowsEveryCarousel() {
        launch()
        tap("More collections")
        waitForText("Classics")
        scrollTo("Digital Picks")
        waitForText("Digital Picks")
    }

    @Test fun aWebsiteOpensInTheBrowserAndABadLinkIsReported() {
        // The library's contact screen gets a link typed without its scheme
        server.library.config.getAsJsonObject("library_configuration").getAsJsonArray("custom_screens")
            .map { it.asJsonObject }.first { it["id"].asString == "contact" }.getAsJsonArray("containers").add(JsonParser.parseString(
                """{"title":"Library Blog","selector_type":"ACTION","selector_arguments":{"type":"website","value":"blog.library.example"}}"""))
        launch()
        tapExactly("Contact")
        tapExactly("Website")
        val open = startedActivity
        // The Website action starts an activity with the URL in its "url" extra. Building
        // BrowserActivity from that intent shows its WebView loads the same URL.
        assertEquals("https://www.library.example/", open.getStringExtra("url"))
        val browser = Robolectric.buildActivity(BrowserActivity::class.java, open).setup().get()
        val web = browser.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as WebView
        assertEquals("https://www.library.example/", shadowOf(web).lastLoadedUrl)
        scrollTo("Library Blog")
        tap("Library Blog")
        // The link without a scheme must be reported as an invalid URL, and no activity may start.
        received(server.library.errors) { "Invalid URL: blog.library.example" in it.toString() }
        assertNull(shadowOf(context as Application).nextStartedActivity)
    }

    @Test fun systemBackReturnsToThePreviousScreen() {
        launch()
        tap("Search the Catalog")
        waitForText("ISBN")
        Espresso.pressBack()
        waitForText("Books, movies and more")
        compose.onNodeWithText("ISBN").assertDoesNotExist()
    }

    @Test fun screenViewsClicksAndFailedCallsAreReported() {
        // An alert the app cannot read makes the start's /alerts call fail
        server.library.scheduled.clear()
        server.library.scheduled.add(JsonParser.parseString("""{"hash":{"id":1}}""").asJsonObject)
        launch(alerts = true)
        received(server.library.logs) { it.toString().contains("\"screen_name\":\"Home\"") }
        received(server.library.errors) { true } // none come without the bad alert
        tapExactly("Contact")
        tap("Chat with a Librarian")
        // Tapping the chat action must log an entry naming the chat link.
        received(server.library.logs) { it.toString().contains("https://www.library.example/chat") }
    }
}
