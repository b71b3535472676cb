/*
 * Drives the app's alert and permission flows end to end under Robolectric. Each test seeds the
 * encrypted preferences or the StubServer's library data, launches MainActivity through
 * AppTest.launch, taps through the Compose screens by their text, and then checks what the server
 * stored, which intent the app started or which notification it posted. Robolectric records a
 * permission request but never replies to it, so answerPermission delivers the reply by hand.
 * throughSettings plays a round trip to a system settings screen so the app's on-return checks
 * run. Both helpers read state from the resumed activity, so they only work after launch.
 */
package com.pritetor.capiramobilev3

import android.Manifest
import android.app.Activity
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.provider.Settings
import androidx.compose.ui.test.assertTextContains
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onChildAt
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry
import androidx.test.runner.lifecycle.Stage
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.JsonParser
import com.pritetor.capiramobilev3.base.data.V3FirebaseMessagingService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class AlertTest : AppTest() {
    /**
     * Robolectric's application context is an Application, so this cast lets shadowOf reach the
     * recorded activity starts and permission grants.
     */
    private val app get() = context as Application

    /** Taps a topic card, scrolled into view first */
    private fun tapTopic(description: String) {
        waitForText(description)
        // The text match is a substring match and the card may lie off screen, so the first match
        // is scrolled into view before the click and any later duplicate is ignored.
        compose.onAllNodesWithText(description)[0].performScrollTo().performClick()
    }

    private fun activity(): Activity {
        // Pending recompositions are awaited first so a just-tapped navigation has settled; last()
        // then takes the newest resumed activity and throws if none is resumed.
        compose.waitForIdle()
        return ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED).last()
    }

    /** Answers the last permission request the way the system delivers it */
    private fun answerPermission(activity: Activity, requestCode: Int, granted: Boolean) {
        val request = shadowOf(activity).lastRequestedPermission
        // Fails when the app asked with a different request code, which is how the tests tell the
        // camera callers apart.
        assertEquals(requestCode, request.requestCode)
        val result = if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        // The result Intent carries the names and the grant results in the extras the platform
        // fills for a permission reply; every requested name gets the same result, so a request
        // for several permissions is either all granted or all denied.
        val answer = Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", IntArray(request.requestedPermissions.size) { result })
        // Dispatching under the request-permissions prefix routes the answer to the activity's
        // permission callback rather than to onActivityResult, as the platform does.
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", requestCode, Activity.RESULT_OK, answer)
    }

    /** Taps the dialog's Settings button, checks the settings screen started and comes back from it */
    private fun throughSettings(activity: Activity, action: String, asksAgain: Boolean = false, beforeReturn: () -> Unit = {}) {
        // Read before the tap so that, with asksAgain, a new request can be told apart from this
        // one by identity.
        val asked = shadowOf(activity).lastRequestedPermission
        tap("Settings")
        // The next line throws on null if the Settings button launched nothing for a result.
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(action, started.intent.action)
        // Only the app-details screen is checked for its target, which must be this app's package
        // URI.
        if (action == Settings.ACTION_APPLICATION_DETAILS_SETTINGS) assertEquals("package:${context.packageName}", started.intent.dataString)
        // beforeReturn changes grants or location state while the app is away, so the app only
        // sees the change once it handles the result.
        beforeReturn()
        // The screen comes back with RESULT_CANCELED and no data, as the system's settings do, so
        // the app has to re-check the state itself.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null)
        compose.waitForIdle()
        if (asksAgain) assertNotSame(asked, shadowOf(activity).lastRequestedPermission)
    }

    /**
     * single() asserts that exactly one device id holds registered topics; the test fails if
     * registration reached zero ids or several.
     */
    private fun registeredTopics() = server.library.deviceTopics.values.single()

    /**
     * Starts with no saved topic choice, so the first-run picker shows. The required topic must
     * stay registered next to the one tapped, and OK must lead home.
     */
    @Test fun firstRunPickerKeepsRequiredTopicsRegistersTheChoiceAndReturnsHome() {
        launch(topicsChosen = false)
        // Closures is required: it has no checkbox and is always saved
        waitForText("This notification can not be disabled")
        tapTopic("New and featured events")
        tap("Save")
        tap("OK")
        waitForText("Search the Catalog")
        // Compared as a list, so the order the server stored also matters.
        assertEquals(listOf("closures", "events"), registeredTopics())
    }

    @Test fun topicsScreenSavesTheNewChoiceAndTellsWhenTheServerRefusesIt() {
        // Seeds an earlier choice and marks the app as launched before; with topicsChosen false,
        // launch writes nothing over this, and the app opens on home rather than the picker.
        prefs().edit().putString("alertTopicIds", "[\"closures\",\"events\"]").putBoolean("previouslyLaunched", true).commit()
        launch(topicsChosen = false)
        tapOnHome("My Library")
        tap("Notifications")
        tapTopic("Storytimes and family programs")
        tap("Save")
        waitForText("Your notification preferences were saved.")
        // The saved pair plus the tapped topic, in that order.
        assertEquals(listOf("closures", "events", "kids"), registeredTopics())
        tap("OK")
        // The library retires the kids topic on its server while the app still offers it
        server.library.config.getAsJsonObject("library_configuration").getAsJsonObject("screen_config")
            .getAsJsonObject("notifications").getAsJsonArray("topics").remove(2)
        tapTopic("New and featured events")
        tap("Save")
        waitForText("could not be saved")
        // A refused save leaves the server's registration as it was; kids is not dropped.
        assertEquals(listOf("closures", "events", "kids"), registeredTopics())
    }

    @Test fun scheduledAlertsShowOneAfterAnotherOnlyOnce() {
        // This device registered the kids topic on an earlier run
        prefs().edit().putString("UUID", "device-1").putString("alertTopicIds", "[\"kids\"]").putBoolean("previouslyLaunched", true).commit()
        // The server-side registration is keyed by the same device id the preferences hold.
        server.library.deviceTopics["device-1"] = listOf("kids")
        // alerts = true keeps the server's scheduled alerts, which launch otherwise clears.
        launch(topicsChosen = false, alerts = true)
        waitForText("All branches close at 5 PM this Friday.")
        tap("More information")
        // nextStartedActivity consumes the start recorded for More information; the alert's link
        // travels as the url extra.
        assertEquals("https://www.library.example/hours", shadowOf(app).nextStartedActivity.getStringExtra("url"))
        tap("OK")
        waitForText("Weekly storytimes start this Saturday.")
        // The second alert has no link, so its dialog offers no More information button.
        assertTrue(compose.onAllNodesWithText("More information").fetchSemanticsNodes().isEmpty())
        tap("OK")
        // At the next start only a new alert shows: it would come after the old ones
        server.library.scheduled.add(JsonParser.parseString("""{"hash":"a5","title":"Book sale","message":"Saturday in the lobby."}""").asJsonObject)
        // Relaunching keeps the preferences written during the first run, which is how the app
        // knows which alerts were already shown.
        launch(topicsChosen = false, alerts = true)
        waitForText("Saturday in the lobby.")
        assertTrue(compose.onAllNodesWithText("Holiday hours").fetchSemanticsNodes().isEmpty())
        // Neither earlier alert is shown again; only the one added since does.
        assertTrue(compose.onAllNodesWithText("Storytime is back").fetchSemanticsNodes().isEmpty())
    }

    @Test fun pushMessagePostsANotificationWithTheLinkAndANewTokenIsSaved() {
        launch()
        waitForText("Search the Catalog")
        // setupService creates the messaging service and runs its onCreate, so its callbacks can
        // be called directly with no network connection.
        val service = Robolectric.setupService(V3FirebaseMessagingService::class.java)
        service.onNewToken("token-2")
        // Only data fields are set; the service maps title, body and link onto the notification's
        // title, text and single action.
        service.onMessageReceived(RemoteMessage.Builder("device@fcm.example").addData("title", "Library closed")
            .addData("body", "All branches are closed today.").addData("link", "https://www.library.example/closed").build())

        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        // The channel id is the app name string resource.
        assertEquals(context.getString(R.string.app_name), notification.channelId)
        assertEquals("Library closed", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertEquals("All branches are closed today.", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        val action = notification.actions.single()
        assertEquals("More information", action.title.toString())
        // savedIntent is the Intent wrapped in the action's PendingIntent; it must view the link
        // rather than reopen the app.
        val link = shadowOf(action.actionIntent).savedIntent
        assertEquals(Intent.ACTION_VIEW to "https://www.library.example/closed", link.action to link.dataString)
        // onNewToken must store the token in the encrypted preferences under
        // firebaseMessagingToken.
        assertEquals("token-2", prefs().getString("firebaseMessagingToken", null))
    }

    @Test fun refusedCameraOffersTheAppSettingsAndAsksAgainOnReturn() {
        launch()
        // Fetched once and reused, because requests and settings starts are recorded on this
        // activity instance.
        val activity = activity()
        // Self checkout asks with its own code, and again with it after the settings
        tapOnHome("Self Checkout")
        answerPermission(activity, 300, granted = false)
        waitForText("Camera access is needed")
        throughSettings(activity, Settings.ACTION_APPLICATION_DETAILS_SETTINGS, asksAgain = true)
        // Denied again, so the dialog returns and Cancel dismisses it without a scanner opening.
        answerPermission(activity, 300, granted = false)
        tap("Cancel")

        tapOnHome("Scan an ISBN")
        // The ISBN scanner asks with its own code, 200.
        answerPermission(activity, 200, granted = false)
        waitForText("Camera access is needed")
        // Allowed in the settings: back in the app the scanner opens
        throughSettings(activity, Settings.ACTION_APPLICATION_DETAILS_SETTINGS) { shadowOf(app).grantPermissions(Manifest.permission.CAMERA) }
        waitForText("Type ISBN")
        // The rationale dialog must be gone, not merely covered by the scanner.
        assertTrue(compose.onAllNodesWithText("Camera access is needed", substring = true).fetchSemanticsNodes().isEmpty())
    }

    @Test fun refusedOrDisabledLocationOffersSettingsAndClosestSortsOnceALocationIsGiven() {
        launch()
        tapOnHome("Locations & Hours")
        val activity = activity()
        // Locations & Hours asks with code 100, and a denial shows the allow-location dialog.
        answerPermission(activity, 100, granted = false)
        waitForText("Allow location access")
        // The LocationManager shadow lets the test switch location off and on and feed a fix.
        val locations = shadowOf(app.getSystemService(LocationManager::class.java))
        // Allowed in the app's settings, but location is off
        throughSettings(activity, Settings.ACTION_APPLICATION_DETAILS_SETTINGS) {
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
            locations.setLocationEnabled(false)
        }
        waitForText("Turn on location services")
        // With the permission now held but location off, the app must open the location-source
        // settings instead of the app-details screen.
        throughSettings(activity, Settings.ACTION_LOCATION_SOURCE_SETTINGS) {
            locations.setLocationEnabled(true)
            locations.simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
                latitude = 39.77; longitude = -89.68; time = System.currentTimeMillis()
            })
        }
        tap("Filters")
        tap("Closest")
        // The nearest branch comes first, with its distance
        compose.onNode(hasScrollToIndexAction() and hasAnyDescendant(hasText("Riverside Branch"))).onChildAt(0)
            .assertTextContains("Riverside Branch", substring = true).assertTextContains("0.0 mi", substring = true)
        assertTrue(compose.onAllNodesWithText("Turn on location services", substring = true).fetchSemanticsNodes().isEmpty())
    }
}
