@file:JvmName("ChannelsKt")

package com.syraren.healbegobe.main.notifications

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat

/**
 * Recreates the logs channel and moves the settings of channels from previous releases to the current [Channels]
 */
fun migrateNotificationChannels(context: Context) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return

    val notificationManager = ContextCompat.getSystemService(context, NotificationManager::class.java) ?: return
    val channelsList = notificationManager.notificationChannels
    // With no stored channels there is nothing to recreate or migrate.
    if (channelsList.isNullOrEmpty()) return

    val channelsMap = channelsList.associateBy { it.id }.toMutableMap()

    // LOGS is registered again only when it already exists, then dropped from the map so it isn't
    // counted as a leftover below.
    if (channelsMap.containsKey(Channels.LOGS.id)) {
        Channels.LOGS.createChannel(context, notificationManager)
        channelsMap.remove(Channels.LOGS.id)
    }

    // Stop when every remaining ID belongs to a current channel, so no old channels remain.
    if (channelsMap.keys.subtract(Channels.values().map { it.id }).isEmpty()) return

    // The old default channels are deleted without carrying their settings over.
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

/**
 * Replaces the channels listed in oldIds with channel, carrying over their importance and
 * lockscreen visibility.
 */
@RequiresApi(Build.VERSION_CODES.O)
private fun migrateChannel(
    channel: Channels,
    channelsMap: MutableMap<String, NotificationChannel>,
    oldIds: List<String>,
    context: Context,
    notificationManager: NotificationManager
) {
    // Nothing to do when none of the old IDs is still registered.
    if (channelsMap.keys.intersect(oldIds).isEmpty()) return

    var migrateImportance: Int? = null
    var migrateLockscreenVisibility: Int? = null
    oldIds.forEach { oldId ->
        channelsMap[oldId]?.let {
            // An importance equal to LOGS (IMPORTANCE_LOW) and VISIBILITY_SECRET are not carried
            // over; if several old channels qualify, the last one in oldIds wins.
            if (it.importance != Channels.LOGS.importance) migrateImportance = it.importance
            if (it.lockscreenVisibility != Notification.VISIBILITY_SECRET) migrateLockscreenVisibility = it.lockscreenVisibility
            notificationManager.deleteNotificationChannel(it.id)
        }
    }

    channel.createChannel(
        context = context,
        notificationManager = notificationManager
    ) {
        migrateImportance?.let { importance -> it.importance = importance }
        migrateLockscreenVisibility?.let { lockscreenVisibility -> it.lockscreenVisibility = lockscreenVisibility }
    }

    // Removing the old IDs keeps later migrations from seeing them.
    oldIds.forEach { channelsMap.remove(it) }
}
