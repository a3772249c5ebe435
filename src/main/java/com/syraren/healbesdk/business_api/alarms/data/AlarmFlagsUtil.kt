/*
 * Packs alarm settings into one Long and reads them back: type bits 0–1, time window bits 4–7,
 * days bits 8–14, weekly repeat bit 15, enabled bit 31.
 */
package com.syraren.healbesdk.business_api.alarms.data

import java.util.EnumSet

internal object AlarmFlagsUtil {
    @JvmStatic
    fun getType(flags: Long): AlarmType {
        // Checks types in declaration order, so with both type bits set BY_REM_PHASE wins; with
        // neither it is also the default.
        return AlarmType.values()
            .find { (it.value.toLong() and flags) != 0L }
                ?: AlarmType.BY_REM_PHASE
    }

    /**
     * Time Window duration, in minutes.
     * This value can be in range 0-60
     *
     * Bits [4-7] * 5
     */
    @JvmStatic
    fun getTimeWindowDuration(flags: Long): Int {
        val timeWindow = (flags and 0x000000F0L).toInt()
        return (timeWindow shr 4) * 5
    }

    @JvmStatic
    fun getDays(flags: Long): EnumSet<AlarmDay> = AlarmDay.values()
        .fold(EnumSet.noneOf(AlarmDay::class.java)) { set, day ->
            if ((day.dayValue.toLong() and flags) != 0L) {
                // Mutates the accumulated set and passes it on.
                set += day
            }
            set
        }

    @JvmStatic
    fun isRepeatEveryWeek(flags: Long): Boolean {
        return ((flags and 0x00008000L) != 0L)
    }

    @JvmStatic
    fun isEnabled(flags: Long): Boolean {
        // True when any bit from bit 31 upward is set, matching the 0x80000000 set by createFlags.
        return (flags and 0x7FFFFFFFL.inv() != 0L)
    }

    @JvmStatic
    fun createFlags(
        type: AlarmType,
        duration: Long,
        days: Set<AlarmDay>,
        isRepeatable: Boolean,
        isEnabled: Boolean
    ): Long {
        val typeValue = type.value.toLong()
        // Inverse of getTimeWindowDuration: 15 minutes gives (15 / 5) shl 4 = 48 = 0x30.
        val durationValue = (duration / 5) shl 4
        val daysValue = days.fold(0L) { acc, element ->
            acc or element.dayValue.toLong()
        }
        val repeatable = if (isRepeatable) 0x8000L else 0L
        val enabled = if (isEnabled) 0x80000000L else 0L

        return typeValue or durationValue or daysValue or repeatable or enabled
    }
}
