/*
 * Holds one user alarm: its id, sleep quality, time of day, and the alarm settings that are packed
 * into a single flags value. The constructor unpacks the flags through AlarmFlagsUtil into
 * separate properties, and the flags getter packs them again on every read, so the properties are
 * the live state. The setters reject out-of-range values, while init quietly swaps invalid
 * constructor inputs for defaults. isSame compares the settings that matter for each alarm type,
 * and equals and hashCode cover every stored field.
 */
package com.syraren.healbesdk.business_api.alarms.data

import androidx.annotation.IntDef
import java.util.EnumSet

/**
 * Only id becomes a property directly; the other three arguments are validated or decoded in init,
 * where the parameters shadow the properties of the same name.
 */
class UserAlarm(val id: Int,
                         sleepQuality: Int,
                         minutesSinceMidnight: Int,
                         flags: Long) : Comparable<UserAlarm> {

    /**
     * These are the three results isSame can return. SAME_EXCEPT_ENABLED means the two alarms
     * differ only in enabled.
     */
    companion object {
        const val SAME = 0
        const val SAME_EXCEPT_ENABLED = 1
        const val NOT_SAME = 2

        @Retention(AnnotationRetention.SOURCE)
        @IntDef(SAME, SAME_EXCEPT_ENABLED, NOT_SAME)
        annotation class SameCheckResult
    }

    /**
     * The setter accepts 60..100 inclusive and throws outside that range.
     */
    var sleepQuality: Int = 0
        @Throws(IllegalArgumentException::class)
        set(value) {
            if (!isValidSleepQuality(value)) {
                throw IllegalArgumentException(String.format("Sleep quality must be between %d and %d including the ends", 60, 100))
            }
            field = value
        }

    /**
     * Zero is accepted and any negative value throws. No upper bound is checked here.
     */
    var minutesSinceMidnight: Int = 0
        @Throws(IllegalArgumentException::class)
        set(value) {
            if (!isValidMinutesSinceMidnight(value)) {
                throw IllegalArgumentException("Minutes since midnight must be positive value")
            }
            field = value
        }

    var type: AlarmType = AlarmType.BY_REM_PHASE

    /**
     * Accepted range is 0..60 inclusive. Because init assigns this from the flags, decoded flags
     * with a larger window make construction throw.
     */
    var timeWindowDuration: Int = 0
        @Throws(IllegalArgumentException::class)
        set(value) {
            if (value !in 0..60) {
                throw IllegalArgumentException(String.format("Time window duration must be between %d and %d", 0, 60))
            }
            field = value
        }

    /**
     * This is replaced only in init. Afterwards it changes through addDay, removeDay and
     * clearDays, which mutate it in place.
     */
    var days: MutableSet<AlarmDay> = EnumSet.noneOf(AlarmDay::class.java)
        private set

    // Rebuilt from the current alarm settings on each read
    internal var flags: Long = 0
        get() {
            // The value stored in init only seeds the backing field, and every read overwrites it.
            // Because of that, equals and hashCode, which read flags, also depend on
            // repeatEveryWeek and enabled.
            field = AlarmFlagsUtil.createFlags(type, timeWindowDuration.toLong(), days, repeatEveryWeek, enabled)
            return field
        }
        private set

    @get:JvmName("isRepeatEveryWeek")
    var repeatEveryWeek: Boolean = false

    @get:JvmName("isEnabled")
    var enabled: Boolean = false

    /**
     * Alarms built this way get id -1.
     */
    constructor(sleepQuality: Int, minutesSinceMidnight: Int, flags: Long) : this(
            -1, sleepQuality, minutesSinceMidnight, flags)

    init {
        // The argument is used if it is valid; otherwise a default is used. For example,
        // sleepQuality 30 becomes 80 and minutesSinceMidnight -1 becomes 510, with no exception.
        this.sleepQuality = if (isValidSleepQuality(sleepQuality)) sleepQuality else 80
        this.minutesSinceMidnight = if (isValidMinutesSinceMidnight(minutesSinceMidnight)) minutesSinceMidnight else 510
        // This runs first, so the stored flags match the argument before the decoded fields below
        // are set.
        this.flags = flags
        this.type = AlarmFlagsUtil.getType(flags)
        this.timeWindowDuration = AlarmFlagsUtil.getTimeWindowDuration(flags)
        this.days = AlarmFlagsUtil.getDays(flags)
        this.repeatEveryWeek = AlarmFlagsUtil.isRepeatEveryWeek(flags)
        this.enabled = AlarmFlagsUtil.isEnabled(flags)
    }

    private fun isValidMinutesSinceMidnight(value: Int): Boolean {
        return value >= 0
    }

    private fun isValidSleepQuality(value: Int): Boolean {
        return value in 60..100
    }

    fun addDay(day: AlarmDay) {
        days.add(day)
    }

    fun removeDay(day: AlarmDay) {
        days.remove(day)
    }

    fun clearDays() {
        days.clear()
    }

    /**
     * All settings are carried through the packed flags, so the copy decodes its own days set and
     * other fields instead of sharing them field by field.
     */
    fun copy(): UserAlarm {
        return UserAlarm(id, sleepQuality, minutesSinceMidnight, flags)
    }

    @SameCheckResult
    @Throws(NullPointerException::class)
    fun isSame(alarm: UserAlarm?): Int {
        if (alarm == null) {
            throw NullPointerException("another alarm can't be null")
        }

        if (this === alarm) {
            return SAME
        }

        if (type !== alarm.type) {
            return NOT_SAME
        }

        if (repeatEveryWeek != alarm.repeatEveryWeek) {
            return NOT_SAME
        }

        if (repeatEveryWeek && days != alarm.days) {
            return NOT_SAME
        }

        // REM-phase alarms are matched on time and window and ignore sleep quality; other types
        // are matched on sleep quality and ignore time.
        if (type == AlarmType.BY_REM_PHASE) {
            if (minutesSinceMidnight != alarm.minutesSinceMidnight ||
                    timeWindowDuration != alarm.timeWindowDuration) {
                return NOT_SAME
            }
        } else {
            if (sleepQuality != alarm.sleepQuality) {
                return NOT_SAME
            }
        }
        // Example: two REM-phase alarms with equal time and window where only one is enabled
        // return SAME_EXCEPT_ENABLED.
        return if (enabled != alarm.enabled) SAME_EXCEPT_ENABLED else SAME
    }

    /**
     * Ordering uses id alone.
     */
    override fun compareTo(other: UserAlarm): Int {
        return id.compareTo(other.id)
    }

    /**
     * enabled and repeatEveryWeek are not compared directly, but they affect the comparison
     * through the rebuilt flags.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UserAlarm) return false
        if (id != other.id) return false
        if (sleepQuality != other.sleepQuality) return false
        if (minutesSinceMidnight != other.minutesSinceMidnight) return false
        if (type != other.type) return false
        if (timeWindowDuration != other.timeWindowDuration) return false
        if (days != other.days) return false
        if (flags != other.flags) return false
        return true
    }

    override fun hashCode(): Int {
        var result = id
        result = 31 * result + sleepQuality
        result = 31 * result + minutesSinceMidnight
        result = 31 * result + type.hashCode()
        result = 31 * result + timeWindowDuration
        result = 31 * result + days.hashCode()
        result = 31 * result + flags.hashCode()
        return result
    }

    override fun toString(): String {
        // flags is printed in hexadecimal.
        return "UserAlarm(" +
                "id=$id, sleepQuality=$sleepQuality, minutesSinceMidnight=$minutesSinceMidnight, type=$type, timeWindowDuration=$timeWindowDuration, days=$days, flags=${flags.toString(16)})"
    }
}
