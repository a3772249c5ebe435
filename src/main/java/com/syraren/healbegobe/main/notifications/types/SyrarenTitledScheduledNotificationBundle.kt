/*
 * Base for scheduled notifications that sets the title to the app name string; subclasses then
 * supply the message.
 */
package com.syraren.healbegobe.main.notifications.types

import android.content.Context
import com.syraren.healbegobe.R
import com.syraren.healbegobe.ui.common.tools.string

abstract class SyrarenTitledScheduledNotificationBundle (
        context: Context,
        unixTime: Long
) : ScheduledNotificationBundle(unixTime) {
    init {
        title = context.string(R.string.app_name)
    }
}
