/*
 * Drives sign-up and self checkout in the running app against the library server in StubServer.
 * Robolectric has no camera, so ShadowImageAnalysis keeps the analyzer the app registers and
 * scan() hands barcodes straight to it. grantCamera clears that analyzer and grants the camera
 * permission before each test. Accounts go into preferences before launch. Outcomes are read from
 * the screen, the server's logs and errors, the WebView's HTML and the started intents.
 */
package com.pritetor.capiramobilev3

import android.Manifest
import android.app.Application
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.camera.core.ImageAnalysis
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry
import androidx.test.runner.lifecycle.Stage
import com.pritetor.capiramobilev3.catalog.ISBNAnalyzer
import java.util.concurrent.Executor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/** Keeps the analyzer the camera view sets up: there is no camera here, so the test hands it the barcodes. */
@Implements(ImageAnalysis::class, isInAndroidSdk = false)
class ShadowImageAnalysis {
    /**
     * The executor is ignored and the analyzer is only stored, so no frame reaches it unless a
     * test calls scan().
     */
    @Implementation
    fun setAnalyzer(executor: Executor, analyzer: ImageAnalysis.Analyzer) { last = analyzer }

    companion object { var last: ImageAnalysis.Analyzer? = null }
}

/**
 * instrumentedPackages makes Robolectric load the CameraX core classes itself, which the shadow
 * needs in order to apply to them.
 */
@Config(shadows = [ShadowImageAnalysis::class], instrumentedPackages = ["androidx.camera.core"])
class SignUpAndSelfCheckoutTest : AppTest() {
    private val ada = "{\"name\":\"Ada Reader\",\"barcode\":\"21234000000001\",\"password\":\"1234\"}"
    private val ben = "{\"name\":\"Ben Borrower\",\"barcode\":\"21234000000002\",\"password\":\"5678\"}"

    @Before fun grantCamera() {
        // The companion field outlives each test. Without this reset, scan() could hand barcodes
        // to an analyzer from an earlier test before the camera view sets up its own.
        ShadowImageAnalysis.last = null
        shadowOf(context as Application).grantPermissions(Manifest.permission.CAMERA)
    }

    private fun launchWith(vararg patrons: String) {
        // Stores the accounts as one JSON array under "patrons"; for example, launchWith(ada, ben)
        // gives [ada,ben]. commit() writes it before the app starts.
        prefs().edit().putString("patrons", patrons.joinToString(",", "[", "]")).commit()
        launch()
    }

    /** What a camera frame showing this barcode would hand on */
    private fun scan(barcode: String) {
        compose.waitUntil(15_000) { ShadowImageAnalysis.last != null }
        (ShadowImageAnalysis.last as ISBNAnalyzer).submitISBN(barcode)
    }

    private fun webViews(view: View): List<WebView> = when (view) {
        is WebView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { webViews(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun shownWebViews() = ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)
        .flatMap { webViews(it.window.decorView) }

    @Test fun signUpShowsTheServedFormAndStaysEmptyWithAnErrorReportWhenTheServerFails() {
        val form = server.library.form
        // Without a form the forms request fails, so the first visit must send a loadHtmlForm
        // error report and show no WebView.
        server.library.form = null
        launch()
        tapOnHome("Get a Library Card")
        compose.waitUntil(15_000) { server.library.errors.any { it.toString().contains("loadHtmlForm") } }
        compose.waitForIdle()
        assertTrue(shownWebViews().isEmpty())

        server.library.form = form
        tap("Back")
        tapOnHome("Get a Library Card")
        compose.waitUntil(15_000) { compose.waitForIdle(); shownWebViews().isNotEmpty() }
        val page = shadowOf(shownWebViews()[0]).lastLoadDataWithBaseURL.data
        assertTrue(page, page.contains("Get a Library Card") && page.contains("name=\"address\""))
    }

    @Test fun selfCheckoutAsksForTheAccountThenChecksOutEachScannedItemOnce() {
        launchWith(ada, ben)
        tapOnHome("Self Checkout")
        tap("Ben Borrower")
        waitForText("Please only checkout up to 10 items")
        // The same copy is scanned twice, and the second scan must not add a checkout, so the
        // count stays at 1.
        scan("31234000100401")
        scan("31234000100401")
        waitForText("Checkouts (1)")
        scan("31234999999999")
        waitForText("Item 31234999999999 was not found")
        tap("OK")
        tap("Checkouts (1)")
        waitForText("The Adventures of Tom Sawyer")
        waitForText("Due: ")
        // The app logs each answer it gets: the checkout, then the refusal; the repeat was not sent
        fun answers() = server.library.logs.map { it.toString() }.filter { "self_checkout" in it }
        compose.waitUntil(15_000) { answers().size >= 2 }
        // Of the two self_checkout answers, only the first names the copy scanned twice; the
        // second is the unknown barcode's refusal.
        assertEquals(listOf(true, false), answers().map { "31234000100401" in it })
    }

    @Test fun emailReceiptOffersTheCheckedOutItemsToAMailApp() {
        launchWith(ada)
        tapOnHome("Self Checkout")
        waitForText("Please only checkout up to 10 items")
        scan("31234000100401")
        waitForText("Checkouts (1)")
        tap("Email receipt")
        // Email receipt must start a chooser wrapping an ACTION_SENDTO mailto: intent whose text
        // lists each title with its due date.
        val chooser = shadowOf(context as Application).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val mail = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SENDTO to "mailto:", mail.action to mail.dataString)
        val text = mail.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(text, text.contains("The Adventures of Tom Sawyer\nDue date: "))
    }
}
