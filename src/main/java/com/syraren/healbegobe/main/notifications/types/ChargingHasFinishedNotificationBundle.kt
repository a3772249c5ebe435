/*
 * Notification shown when a wristband finishes charging: the wristband's name becomes the title
 * and a fixed string resource the message, posted on the wristband channel with id 1.
 */
package com.syraren.healbegobe.main.notifications.types

import android.content.Context
import com.syraren.healbegobe.R
import com.syraren.healbegobe.main.notifications.Channels

class ChargingHasFinishedNotificationBundle(context: Context, wristbandName: String) : NotificationBundle() {
    init {
        title = wristbandName
        message = context.getString(R.string.notification_charged)
        icon = R.drawable.ic_wristband
    }

    override val notificationId: Int
        get() = 1

    override val channel = Channels.WRISTBAND_NOTIFICATIONS

}
