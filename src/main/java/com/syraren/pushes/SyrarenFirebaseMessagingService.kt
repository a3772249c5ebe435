/*
 * Handles Firebase Cloud Messaging events: on creation it makes sure push setup has run, each new
 * registration token goes to Pushes.updateToken, and each incoming message becomes one system
 * notification. Tapping it opens PushDataActivity in a fresh task carrying the message's "link"
 * data entry. The notification's image, when present, is fetched as a bitmap and shown as both the
 * large icon and the expanded picture.
 */
package com.syraren.pushes

import android.annotation.SuppressLint
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.syraren.pushes.utils.BitmapTool

import timber.log.Timber

@Suppress("DEPRECATION")
class SyrarenFirebaseMessagingService : FirebaseMessagingService() {

    companion object {}

    override fun onCreate() {
        super.onCreate()
        // Pushes.init guards itself with a flag, so only its first call does any work.
        Pushes.init(this)
    }

    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)
        Timber.d("onMessageReceived " + message.notification?.body)
        try {
            createNotification(message)
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        Timber.d("onNewToken")
        Pushes.updateToken(token)
    }

    @SuppressLint("UnspecifiedImmutableFlag")
    private fun createNotification(message: RemoteMessage) {
        try {
            val intent = Intent(this, PushDataActivity::class.java).apply {
                // CLEAR_TASK with NEW_TASK clears any existing task for this activity, so the page
                // opens on a fresh stack.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                message.data["link"]?.let {
                    putExtra("link", it)
                }
            }

            // Request code 0 is shared by every push, so each new PendingIntent matches the
            // previous one; CANCEL_CURRENT, or UPDATE_CURRENT before M, makes the latest link the
            // one delivered.
            val pendingIntent =
                PendingIntent.getActivity(
                    this,
                    0,
                    intent,
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_CANCEL_CURRENT
                    else PendingIntent.FLAG_UPDATE_CURRENT
                )

            // Below Android O channels don't exist and NotificationCompat ignores the id, so an
            // empty string is passed.
            val channelId: String =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // With no channel id the message falls back to "miscellaneous"; if the chosen
                    // channel isn't registered, REMINDERS is created and its id used instead.
                    val channelId = message.notification?.channelId ?: "miscellaneous"
                    if (NotificationManagerCompat.from(this)
                            .getNotificationChannel(channelId) == null
                    ) {
                        // Channel does not exist -- create a new one.
                        val channel = Channels.REMINDERS
                        channel.createChannel(
                            this,
                            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                        )
                        channel.id
                    } else {
                        // Channel already exists. Use its ID.
                        channelId
                    }
                } else ""
            val url = message.notification?.imageUrl?.toString()
            val bitmap = url?.let { BitmapTool.createBitmapFromUrl(it, this) }
            val builder = NotificationCompat.Builder(this, channelId)
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.ic_syraren_small_logo)
                .setContentIntent(pendingIntent)
                .setContentTitle(message.notification?.title)
                .setContentText(message.notification?.body)
                .setLargeIcon(bitmap)
                .setStyle(
                    NotificationCompat.BigPictureStyle().bigLargeIcon(null as Bitmap?)
                        .bigPicture(bitmap)
                )
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            // A fixed id means each new push replaces the notification already shown rather than
            // adding another.
            val notificationId = 0
            NotificationManagerCompat.from(this).notify(notificationId, builder.build())
        } catch (e: Exception) {
            Timber.e(e)
        }
    }
}
