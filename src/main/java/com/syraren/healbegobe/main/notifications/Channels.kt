package com.syraren.healbegobe.main.notifications

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import com.syraren.healbegobe.R
import timber.log.Timber

/**
 * Notification channels the app registers. Each _id is the system channel ID, and the migration
 * code matches stored channels by it.
 */
enum class Channels(
    private val _id: String,
    private val channelName: Int,
    private val doVibrate: Boolean,
    private val showLights: Boolean,
    private val _importance: Int
) {
    REMINDERS(
        _id = "com.syraren.healbegobe.reminders_channel",
        channelName = R.string.notifications_sync_channel_name,
        doVibrate = true,
        showLights = true,
        _importance = NotificationManager.IMPORTANCE_DEFAULT
    ),
    WRISTBAND_NOTIFICATIONS(
        _id = "com.syraren.healbegobe.wristband_notifications_channel",
        channelName = R.string.notifications_state_channel_name,
        doVibrate = true,
        showLights = true,
        _importance = NotificationManager.IMPORTANCE_DEFAULT
    ),
    LOGS(
        _id = "com.syraren.healbegobe.logs_channel",
        channelName = R.string.logs_channel_name,
        doVibrate = false,
        showLights = false,
        _importance = NotificationManager.IMPORTANCE_LOW
    )
    ;

    val id: String
        get() = _id

    val importance: Int
        get() = _importance

    fun createChannel(context: Context, notificationManager: NotificationManager, function: ((NotificationChannel) -> Unit)? = null) {
        // Channels exist only from API 26 (O); on older versions this does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(_id, context.getString(channelName), importance).apply {
                enableLights(showLights)
                enableVibration(doVibrate)
                setBypassDnd(false)
                lockscreenVisibility = Notification.VISIBILITY_PUBLIC
                setShowBadge(true)

                // Runs after the defaults so the callback can override them, for example with
                // migrated importance.
                function?.invoke(this)
            }
            // A NullPointerException from the manager is logged rather than thrown.
            try {
                notificationManager.createNotificationChannel(channel)
            } catch (e: NullPointerException) {
                Timber.e(e)
            }
        }
    }
}
