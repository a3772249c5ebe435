@file:JvmName("ScheduledNotificationBundleKt")

package com.syraren.healbegobe.main.notifications.types

import android.os.PersistableBundle

/**
 * Returns 0 when no fire time was stored.
 */
fun PersistableBundle.fireTime(): Long =
        getLong(ScheduledNotificationBundle.FIRE_TIME_EXTRA)
