package com.pritetor.capiramobilev3

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeUp
import androidx.compose.ui.test.printToString
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import java.io.File
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.AppHost
import stubs.StubServer

/**
 * Starts the app as a user would, from MainActivity, against the stand-in server on a free port.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    /**
     * The rule is empty because ActivityScenario, not the rule, launches the activity.
     */
    @get:Rule val compose = createEmptyComposeRule()
    lateinit var server: StubServer
    private var scenario: ActivityScenario<MainActivity>? = null
    val context: Context get() = ApplicationProvider.getApplicationContext()

    /**
     * Port 0 takes any free port; launch reads the real one from server.port.
     */
    @Before fun startHost() { server = AppHost.start(0) }

    @After fun stopHost() {
        // scenario is null in a test that never launched.
        scenario?.close()
        AppHost.stop(server)
    }

    /**
     * Points the saved config at the server's port and launches the app; topicsChosen marks the
     * first-run alert topic choice as made, so the app opens on home, and without alerts the server
     * has no scheduled alerts to show over it.
     */
    fun launch(topicsChosen: Boolean = true, alerts: Boolean = false) {
        // Cleared before launch so the app's first fetch finds no scheduled alerts.
        if (!alerts) server.library.scheduled.clear()
        val bundled = context.resources.openRawResource(R.raw.v3config).reader().readText()
        // The bundled config names localhost:8443; this rewrites it to the stub's port and saves
        // it where the app reads its saved config.
        File(context.filesDir, "v3config.json").writeText(bundled.replace("localhost:8443", "localhost:${server.port}"))
        // commit() writes synchronously, so the activity launched next reads the saved choice and
        // skips the picker.
        if (topicsChosen) prefs().edit().putString("alertTopicIds", "[\"1\"]").putBoolean("previouslyLaunched", true).commit()
        scenario = ActivityScenario.launch(MainActivity::class.java)
    }

    /** Recreates the activity, as turning the device does; the view model lives on */
    fun recreate() {
        // This needs launch() to have run first.
        scenario!!.recreate()
    }

    /** The app's encrypted preferences, opened the way SharedPreferenceFunctions opens them. */
    fun prefs(): SharedPreferences = EncryptedSharedPreferences.create(
        context, "V3",
        MasterKey.Builder(context, MasterKey.DEFAULT_MASTER_KEY_ALIAS).setKeyScheme(MasterKey.KeyScheme.AES256_GCM).build(),
        EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
        EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
    )

    /** Waits for a text on screen; on time-out prints what the screen shows. */
    fun waitForText(text: String, timeoutMillis: Long = 15_000) = try {
        // A substring match, so partial labels and longer texts count.
        compose.waitUntil(timeoutMillis) { compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }
    } catch (e: Throwable) {
        // The unmerged tree at full depth prints every node, which shows why the text never
        // appeared.
        val roots = compose.onAllNodes(isRoot(), useUnmergedTree = true)
        roots.fetchSemanticsNodes().indices.forEach { println(roots[it].printToString(Int.MAX_VALUE)) }
        // The failure is rethrown so the test still fails after the dump.
        throw e
    }

    /** Scrolls the page's list down until a text shows: a next page lands below the old bottom. */
    fun scrollUntilShown(text: String) {
        // This tries at most 20 rounds of three swipes; the final waitForText then fails with a
        // screen dump.
        repeat(20) {
            if (compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()) return
            compose.onAllNodes(hasScrollAction())[0].performTouchInput { repeat(3) { swipeUp() } }
            compose.waitForIdle()
            // The pause leaves time for the next page's request to land before the next check.
            Thread.sleep(300)
        }
        waitForText(text)
    }

    /** Scrolls the home list to a container and taps it, once the carousel that loads after the first frame shows */
    fun tapOnHome(text: String) {
        waitForText("New Arrivals")
        // The home list is the lazy list that contains the search container.
        compose.onNode(hasScrollToIndexAction() and hasAnyDescendant(hasText("Search the Catalog"))).performScrollToNode(hasText(text))
        tap(text)
    }

    fun tap(text: String) {
        waitForText(text)
        // Tapping takes the first of several matches.
        compose.onAllNodesWithText(text, substring = true)[0].performClick()
    }
}
