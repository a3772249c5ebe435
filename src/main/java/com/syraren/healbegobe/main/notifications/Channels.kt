/*
 * Defines the app's notification channels and, on Android O and later, creates them with fixed
 * light, vibration, badge and lock-screen settings. migrateNotificationChannels reads the channels
 * already registered, recreates the logs channel and deletes the leftover default channels. It
 * then hands each group of old reminder or wristband ids to migrateChannel, which copies
 * importance and lock-screen visibility from the old channels into the current one before deleting
 * them. All steps share one mutable map keyed by channel id, and each id is removed from it once
 * handled.
 */
package com.syraren.healbegobe.main.notifications

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import com.syraren.healbegobe.R
import timber.log.Timber

/**
 * Each constant holds the channel id, a string resource for the visible name, the light and
 * vibration flags, and the default importance.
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

    /**
     * The optional function lets a caller adjust the channel before it is registered. Below
     * Android O the call does nothing.
     */
    fun createChannel(context: Context, notificationManager: NotificationManager, function: ((NotificationChannel) -> Unit)? = null) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(_id, context.getString(channelName), importance).apply {
                enableLights(showLights)
                enableVibration(doVibrate)
                setBypassDnd(false)
                lockscreenVisibility = Notification.VISIBILITY_PUBLIC
                setShowBadge(true)

                // The function runs last inside apply, so any value it sets replaces the defaults
                // set just above.
                function?.invoke(this)
            }
            // A NullPointerException from the manager is only logged, so the channel is simply not
            // created.
            try {
                notificationManager.createNotificationChannel(channel)
            } catch (e: NullPointerException) {
                Timber.e(e)
            }
        }
    }
}

/**
 * Recreates the logs channel and moves the settings of channels from previous releases to the current [Channels]
 */
fun migrateNotificationChannels(context: Context) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return

    val notificationManager = ContextCompat.getSystemService(context, NotificationManager::class.java) ?: return
    val channelsList = notificationManager.notificationChannels
    // With no registered channels there is nothing to migrate, so the function stops here.
    if (channelsList.isNullOrEmpty()) return

    // Handled ids are removed from this map as the steps below run, so later checks only see
    // channels that are still unhandled.
    val channelsMap = channelsList.associateBy { it.id }.toMutableMap()

    // An existing logs channel is passed through createChannel again, then dropped from the map so
    // it does not count as a leftover in the check below.
    if (channelsMap.containsKey(Channels.LOGS.id)) {
        Channels.LOGS.createChannel(context, notificationManager)
        channelsMap.remove(Channels.LOGS.id)
    }

    // For example, if the map only holds the reminders id, subtracting the current ids leaves
    // nothing, and the function returns before any deletion.
    if (channelsMap.keys.subtract(Channels.values().map { it.id }).isEmpty()) return

    // The old default channels have no current counterpart, so they are deleted outright rather
    // than migrated.
    channelsMap["com.syraren.healbegobe.presentation.notifications.types.NotificationBundle.DEFAULT_CHANNEL"]?.let {
        notificationManager.deleteNotificationChannel(it.id)
        channelsMap.remove(it.id)
    }

    channelsMap["com.syraren.healbegobe.main.notifications.types.NotificationBundle.DEFAULT_CHANNEL"]?.let {
        notificationManager.deleteNotificationChannel(it.id)
        channelsMap.remove(it.id)
    }

    if (channelsList.isEmpty()) return

    migrateChannel(
        channel = Channels.REMINDERS,
        channelsMap = channelsMap,
        oldIds = listOf(
            "com.syraren.healbegobe.presentation.notifications.types.NotificationBundle.NEED_TO_UPDATE_CHANNEL",
            "com.syraren.healbegobe.main.notifications.types.NotificationBundle.NEED_TO_UPDATE_CHANNEL"
        ),
        context = context,
        notificationManager = notificationManager
    )

    if (channelsList.isEmpty()) return

    migrateChannel(
        channel = Channels.WRISTBAND_NOTIFICATIONS,
        channelsMap = channelsMap,
        oldIds = listOf(
            "com.syraren.healbegobe.presentation.notifications.types.NotificationBundle.WRISTBAND_STATE_CHANNEL",
            "com.syraren.healbegobe.main.notifications.types.NotificationBundle.WRISTBAND_STATE_CHANNEL"
        ),
        context = context,
        notificationManager = notificationManager
    )
}

@RequiresApi(Build.VERSION_CODES.O)
private fun migrateChannel(
    channel: Channels,
    channelsMap: MutableMap<String, NotificationChannel>,
    oldIds: List<String>,
    context: Context,
    notificationManager: NotificationManager
) {
    // Returns early unless at least one old id is still registered.
    if (channelsMap.keys.intersect(oldIds).isEmpty()) return

    var migrateImportance: Int? = null
    var migrateLockscreenVisibility: Int? = null
    // Old ids are visited in list order, so if both exist, the values from the later one overwrite
    // the earlier one.
    oldIds.forEach { oldId ->
        channelsMap[oldId]?.let {
            // An old importance equal to the logs channel's low level is not carried over, so the
            // new channel keeps its own default.
            if (it.importance != Channels.LOGS.importance) migrateImportance = it.importance
            // Secret visibility is not copied, so the new channel keeps the public visibility that
            // createChannel sets.
            if (it.lockscreenVisibility != Notification.VISIBILITY_SECRET) migrateLockscreenVisibility = it.lockscreenVisibility
            notificationManager.deleteNotificationChannel(it.id)
        }
    }

    // The migrated values are applied through the function argument, so they replace the defaults
    // before the channel is registered.
    channel.createChannel(
        context = context,
        notificationManager = notificationManager
    ) {
        migrateImportance?.let { importance -> it.importance = importance }
        migrateLockscreenVisibility?.let { lockscreenVisibility -> it.lockscreenVisibility = lockscreenVisibility }
    }

    // Clears the old ids from the shared map even if only one of them existed.
    oldIds.forEach { channelsMap.remove(it) }
}
