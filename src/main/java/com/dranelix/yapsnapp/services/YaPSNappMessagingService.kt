/*
 * Handles incoming Firebase Cloud Messaging pushes. A data payload whose screen is "message" is
 * rebroadcast inside the app as an intent carrying the alert, sender and groupuid values. A
 * notification payload is shown as a system notification on the "default" channel, which is
 * created first on Android O and later. Each new registration token is stored on the application
 * instance.
 */
package com.dranelix.yapsnapp.services

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

import com.dranelix.yapsnapp.R
import com.dranelix.yapsnapp.YaPSNappApplication
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import timber.log.Timber

class YaPSNappMessagingService : FirebaseMessagingService() {

    override fun onMessageReceived(message: RemoteMessage) {
        Timber.d("From: " + message.from)

        // Check if message contains a data payload.
        if (message.data.isNotEmpty()) {
            Timber.d("Message data payload: ${message.data}")

            // Only the "message" screen is broadcast, and only to this app's own receivers. A key
            // missing from the data map becomes a null extra.
            if(message.data["screen"] == "message"){
                // Receivers must register for this exact action string and read the three extras
                // under these keys.
                val intent = Intent("com.dranelix.yapsnapp.notification").apply {
                    this.setPackage(packageName)
                    this.putExtra("com.dranelix.yapsnapp.notification.message.content", message.data["alert"])
                    this.putExtra("com.dranelix.yapsnapp.notification.message.sender", message.data["sender"])
                    this.putExtra("com.dranelix.yapsnapp.notification.message.groupuid", message.data["groupuid"])
                }
                // This runs on the service's thread, before any notification in the same message
                // is shown.
                sendBroadcast(intent)
            }
        }

        // Check if message contains a notification payload.
        message.notification?.let {
            Timber.d("Notification title: ${message.notification?.title}")
            Timber.d("Notification body: ${message.notification?.body}")

            // Channels must exist before posting on O and later. Creating one whose id already
            // exists just updates its name and description, so calling this on every message adds
            // no duplicates.
            initChannels(this)

            // The channel id here must match the one created in initChannels, or the notification
            // is not shown on O and later.
            val builder = NotificationCompat.Builder(this, "default")
                .setContentTitle(message.notification?.title)
                .setContentText(message.notification?.body)
                .setSmallIcon(R.drawable.ic_notif)
                .setColor(ContextCompat.getColor(this, R.color.primaryColor))
                .setAutoCancel(true)
            val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // The id is always 0, so each new push notification replaces the one still showing
            // instead of stacking.
            manager.notify(0, builder.build())
        }

        super.onMessageReceived(message)
    }

    /**
     * Below API level O notification channels don't exist, so there is nothing to create.
     */
    private fun initChannels(context: Context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return
        }
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val channel = NotificationChannel("default",
            "YaPSNapp channel",
            NotificationManager.IMPORTANCE_DEFAULT)
        channel.description = "YaPSNapp channel description"
        notificationManager.createNotificationChannel(channel)
    }

    override fun onNewToken(token: String) {
        // Firebase calls this on first registration and whenever the token is rotated, so the
        // stored value is always the latest one.
        YaPSNappApplication.instance.firebaseToken = token

        super.onNewToken(token)
    }

}
