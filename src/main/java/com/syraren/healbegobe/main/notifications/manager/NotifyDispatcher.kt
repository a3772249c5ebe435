/*
 * Builds Android notifications from notification bundles and posts them, and removes them by id.
 * dispatch copies only the bundle values that fall in their valid range onto a NotificationCompat
 * builder and attaches an optional tap intent with a back stack. It then creates the bundle's
 * channel and posts under the bundle's notification id. Every method silently does nothing when
 * the notification service is unavailable.
 */
package com.syraren.healbegobe.main.notifications.manager

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build

import androidx.core.app.NotificationCompat
import androidx.core.app.TaskStackBuilder

import com.syraren.healbegobe.main.notifications.Channels
import com.syraren.healbegobe.main.notifications.types.ChargingHasFinishedNotificationBundle
import com.syraren.healbegobe.main.notifications.types.FirmwareUpdateHasFinishedNotificationBundle
import com.syraren.healbegobe.main.notifications.types.NeedToSyncNotificationBundle
import com.syraren.healbegobe.main.notifications.types.NeedToWeightNotificationBundle
import com.syraren.healbegobe.main.notifications.types.NotificationBundle
import com.syraren.healbegobe.main.notifications.types.WristbandStateNotification
import com.syraren.healbegobe.ui.common.tools.colorOrNull

class NotifyDispatcher(private val mAppContext: Context) : INotifyDispatcher {

    override fun hideAll() {
        // Cancels every notification this app has posted, not only the kinds handled below.
        val service = mAppContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager? ?: return
        service.cancelAll()
    }

    override fun hide(notificationId: Int) {
        val service = mAppContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager? ?: return
        service.cancel(notificationId)
    }

    /**
     * Each kind fixes the id it is posted under in its bundle, so a bundle of that kind gives the
     * id to hide.
     */
    override fun hideNeedSyncNotifications() {
        hide(NeedToSyncNotificationBundle(mAppContext, 0L, "").notificationId)
    }

    override fun hideNeedWeightNotifications() {
        hide(NeedToWeightNotificationBundle(mAppContext, 0L, "").notificationId)
    }

    override fun hideWristbandStateNotifications() {
        hide(WristbandStateNotification().notificationId)
    }

    override fun hideChargingHasFinishedNotification() {
        hide(ChargingHasFinishedNotificationBundle(mAppContext, "").notificationId)
    }

    override fun hideFirmwareUpdateHasFinishedNotification() {
        hide(FirmwareUpdateHasFinishedNotificationBundle(mAppContext, true).notificationId)
    }

    override fun dispatch(bundle: NotificationBundle) {
        val channel = bundle.channel

        // On Android 8 and later this channel must exist before notify, so it is created at the
        // end of this method.
        val builder = NotificationCompat.Builder(mAppContext, channel.id)

        //  Configure logic
        bundle.title.takeIf { it.isNotBlank() }?.let { title -> builder.setContentTitle(title) }
        // Blank title and message are left unset, though the big-text style below still receives
        // them unchanged.
        bundle.message.takeIf { it.isNotBlank() }?.let { message -> builder.setContentText(message) }

        // Only 0..100 shows a determinate bar out of 100; any other value, such as -1, shows no
        // progress bar.
        bundle.progress.takeIf { it in 0..100 }?.apply {
            builder.setProgress(100, this, false)
        }

        // A positive value lets the system remove the notification after that many milliseconds;
        // zero or less keeps it.
        bundle.cancelTimeout.takeIf { it > 0L }?.apply { builder.setTimeoutAfter(this) }

        val bigTextStyle = NotificationCompat.BigTextStyle()
                .bigText(bundle.message)
                .setBigContentTitle(bundle.title)

        builder.setStyle(bigTextStyle)

        builder.setOngoing(bundle.isOngoing)
        builder.setAutoCancel(true) // Auto remove notification after press on it
        builder.setSmallIcon(bundle.icon)

        bundle.colorRes.takeIf { it != -1 }?.apply {
            mAppContext.colorOrNull(this)?.apply { builder.setColor(this) }
        }

        bundle.contentIntentClass?.let { clazz ->
            val destIntent = Intent(mAppContext, clazz)
            // The stack adds the destination's declared parent activities, so Back from the tapped
            // screen walks up that hierarchy.
            val stackBuilder = TaskStackBuilder.create(mAppContext)
            stackBuilder.addNextIntentWithParentStack(destIntent)

            // Request code 0 is used for every tap intent; from API 23 the intent is immutable,
            // and below that FLAG_UPDATE_CURRENT refreshes a matching one.
            val intent = stackBuilder
                    .getPendingIntent(0, if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE else PendingIntent.FLAG_UPDATE_CURRENT)
            builder.setContentIntent(intent)
        }

        val manager = mAppContext.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager ?: return

        //  Create notification channel
        channel.createChannel(mAppContext, manager)

        // Posting under an id that is already shown replaces that notification instead of adding
        // another one.
        manager.notify(bundle.notificationId, builder.build())
    }
}
