/*
 * Scheduled reminder titled with the app name that asks for a sync; it fires at the given time on
 * the reminders channel with id 3.
 */
package com.syraren.healbegobe.main.notifications.types

import android.content.Context
import com.syraren.healbegobe.R
import com.syraren.healbegobe.main.notifications.Channels
import com.syraren.healbegobe.ui.common.tools.quantityString
import com.syraren.healbegobe.ui.common.tools.string
import kotlin.math.roundToInt

class NeedToSyncNotificationBundle private constructor(
        context: Context,
        unixTime: Long) : SyrarenTitledScheduledNotificationBundle(context, unixTime) {

    override val notificationId = 3

    // availableHours is given in seconds and shown rounded to hours
    constructor(context: Context, unixTime: Long, availableHours: Long)
            : this(context, unixTime) {
        // Seconds are divided by 3600 and rounded, e.g. 5400 s gives 1.5, which rounds to 2 and
        // selects the plural form for 2 hours.
        message = context.string(R.string.notification_not_sync, context.quantityString(R.plurals.num_hours, (availableHours / 3600f).roundToInt()))
    }

    /**
     * Takes an already formatted message without any conversion.
     */
    constructor(context: Context, unixTime: Long, oldMessage: String)
            : this(context, unixTime) {
        message = oldMessage
    }


    override val channel: Channels
        get() = Channels.REMINDERS
}
