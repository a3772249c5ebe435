/*
 * Scheduled reminder titled with the app name that asks for a weight entry; it fires at the given
 * time on the reminders channel with id 4 and opens WeightActivity.
 */
package com.syraren.healbegobe.main.notifications.types

import android.content.Context
import com.syraren.healbegobe.R
import com.syraren.healbegobe.main.notifications.Channels
import com.syraren.healbegobe.ui.common.tools.quantityString
import com.syraren.healbegobe.ui.common.tools.string
import com.syraren.healbegobe.ui.graph.weight.WeightActivity
import kotlin.math.roundToInt

class NeedToWeightNotificationBundle private constructor(
        context: Context,
        unixTime: Long) : SyrarenTitledScheduledNotificationBundle(context, unixTime) {

    override val notificationId = 4

    // availableDays is given in seconds and shown rounded to days
    constructor(context: Context, unixTime: Long, availableDays: Long)
            : this(context, unixTime) {
        // Seconds are divided by 86400 and rounded: 259200 s gives 3 days, and 216000 s gives 2.5,
        // which rounds up to 3.
        message = context.string(R.string.notification_not_weight, context.quantityString(R.plurals.num_days, (availableDays / 86400f).roundToInt()))
    }

    constructor(context: Context, unixTime: Long, message: String)
            : this(context, unixTime) {
        this.message = message
    }


    override val channel: Channels
        get() = Channels.REMINDERS

    /**
     * Runs as part of the private primary constructor, so both public constructors get this target
     * before their bodies set the message.
     */
    init {
        contentIntentClass = WeightActivity::class.java
    }

}
