/*
 * Handles Firebase Cloud Messaging callbacks. A refreshed token is passed to
 * SharedPreferenceFunctions for storage. Each data message becomes a local notification built from
 * its title, body and optional link. When a link is present, tapping the notification or pressing
 * an extra button opens that link in whatever app views it.
 */
package com.pritetor.capiramobilev3.base.data

import android.app.PendingIntent
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.pritetor.capiramobilev3.R
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import java.util.Random

class V3FirebaseMessagingService: FirebaseMessagingService() {

    override fun onNewToken(token: String) {
        super.onNewToken(token)

        Log.i("V3FirebaseMessagingService", "onNewToken() :: ${token}")

        // Save token to SharedPrefs
        val sharedPrefs = SharedPreferenceFunctions(this)
        sharedPrefs.saveFirebaseToken(token)
    }

    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)

        // Only the data payload is read; a missing key yields null, and that null is passed on as
        // the title, body or link.
        val messageData = message.data
        val messageBody: String? = messageData["body"]
        val messageTitle: String? = messageData["title"]
        val messageURLToOpen: String? = messageData["link"]

        // Each message gets a fresh random id, so later notifications normally appear alongside
        // earlier ones instead of replacing them.
        val notificationId = Random().nextInt()

        // The channel id is the app_name string, so on Android 8 and later a channel with that id
        // must exist for the notification to show.
        val notificationBuilder =
            NotificationCompat.Builder(this, resources.getString(R.string.app_name))
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(messageTitle)
                .setContentText(messageBody)
                .setStyle(NotificationCompat.BigTextStyle().bigText(messageBody))
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setVisibility(NotificationCompat.VISIBILITY_PRIVATE)

        // Check if Messages has "link" included
        messageURLToOpen?.let {
            // ACTION_VIEW with the link as data lets the system choose any app that handles that
            // URI, for example a browser for an http link.
            val intent = Intent(Intent.ACTION_VIEW);
            intent.data = Uri.parse(messageURLToOpen)
            // NEW_TASK lets the activity start without an existing activity context, and
            // CLEAR_TASK clears the task it lands in first.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            // From API 23 the PendingIntent is immutable; earlier releases use
            // FLAG_UPDATE_CURRENT. Request code 0 is shared, so intents with the same link match
            // one PendingIntent.
            val pi = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE)
            } else {
                PendingIntent.getActivity(
                    this,
                    0,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT
                )
            }
            notificationBuilder.setContentIntent(pi)

            // Both the notification tap and this button use the same PendingIntent; icon 0 means
            // the action has no icon.
            notificationBuilder.addAction(0, resources.getString(R.string.more_information), pi)
        }

        with(NotificationManagerCompat.from(this)) {
            // notificationId is a random int for each notification
            notify(notificationId, notificationBuilder.build())
        }
    }
}
