/*
 * Notification reporting the end of a firmware update on the wristband channel with id 2; the
 * boolean flag picks either the success or the failure message.
 */
package com.syraren.healbegobe.main.notifications.types

import android.content.Context
import com.syraren.healbegobe.R
import com.syraren.healbegobe.main.notifications.Channels

class FirmwareUpdateHasFinishedNotificationBundle(context: Context, isProductFirmwareSet: Boolean) : NotificationBundle() {

    init {
        title = context.getString(R.string.firmware_update)
        message = if (isProductFirmwareSet) {
            context.getString(R.string.firmware_success_notif)
        } else {
            context.getString(R.string.firmware_fail_notification)
        }
        icon = R.drawable.ic_wristband
        // Null means this notification carries no class to open, overriding the MainActivity
        // default of the base.
        contentIntentClass = null
    }

    override val notificationId: Int
        get() = 2

    override val channel = Channels.WRISTBAND_NOTIFICATIONS
}
