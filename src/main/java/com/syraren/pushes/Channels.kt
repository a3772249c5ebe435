/*
 * Describes the app's notification channels as enum entries and registers one with the system on
 * Android O and later; below O createChannel does nothing. Each entry holds its id, a string
 * resource for the visible name, and light, vibration and importance settings that default to on,
 * on and default importance.
 */
package com.syraren.pushes

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build

import timber.log.Timber

/**
 * Notification channels for greater-than API26
 */
enum class Channels(
    val id: String,
    private val channelName: Int,
    private val doVibrate: Boolean = true,
    private val showLights: Boolean = true,
    val importance: Int = NotificationManager.IMPORTANCE_DEFAULT
) {
    REMINDERS(
        id = "com.syraren.healbegobe.reminders_channel",
        channelName = R.string.notifications_sync_channel_name
    );

    fun createChannel(
        context: Context,
        notificationManager: NotificationManager,
        function: ((NotificationChannel) -> Unit)? = null
    ) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //create a channel for Android O+
            val channel =
                NotificationChannel(id, context.getString(channelName), importance).apply {
                    enableLights(showLights)
                    enableVibration(doVibrate)
                    setBypassDnd(false)
                    lockscreenVisibility = Notification.VISIBILITY_PUBLIC
                    setShowBadge(true)
                }
            // The callback runs before registration, so any change it makes to the channel is what
            // the system records.
            function?.invoke(channel)
            try {
                notificationManager.createNotificationChannel(channel)
            } catch (e: NullPointerException) {
                Timber.e(e)
            }
        }
    }
}
