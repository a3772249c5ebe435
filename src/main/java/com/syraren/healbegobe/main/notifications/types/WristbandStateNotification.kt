/*
 * Notification on the wristband channel whose id starts at 0 and can only be set from inside this
 * class.
 */
package com.syraren.healbegobe.main.notifications.types

import com.syraren.healbegobe.main.notifications.Channels

class WristbandStateNotification :
        NotificationBundle() {

    override val channel: Channels
        get() = Channels.WRISTBAND_NOTIFICATIONS
    override var notificationId: Int = 0
        private set

    companion object

}
