/*
 * Adds a fire time to NotificationBundle: it is written under FIRE_TIME_EXTRA next to the base
 * keys, included in equals, hashCode and toString, and read back from a bundle by the fireTime
 * extension.
 */
package com.syraren.healbegobe.main.notifications.types

import android.os.PersistableBundle

/**[fireUnixTime] is the moment the notification should fire at*/
abstract class ScheduledNotificationBundle(private val fireUnixTime: Long) : NotificationBundle() {

    override fun getPersistableBundle() = super.getPersistableBundle().apply {
        putLong(FIRE_TIME_EXTRA, fireUnixTime)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ScheduledNotificationBundle) return false
        // The base fields must match too, so equal fire times alone are not enough.
        if (!super.equals(other)) return false

        if (fireUnixTime != other.fireUnixTime) return false

        return true
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + fireUnixTime.hashCode()
        return result
    }

    override fun toString(): String {
        return "ScheduledNotificationBundle(fireUnixTime=$fireUnixTime; ${super.toString()})"
    }

    companion object {
        internal const val FIRE_TIME_EXTRA = "com.syraren.healbegobe.main.notifications.types.ScheduledNotificationBundle.FIRE_TIME_EXTRA"
    }

}

/**
 * getLong returns 0 when the key is absent, e.g. for a bundle written by a plain
 * NotificationBundle.
 */
fun PersistableBundle.fireTime(): Long =
        getLong(ScheduledNotificationBundle.FIRE_TIME_EXTRA)
