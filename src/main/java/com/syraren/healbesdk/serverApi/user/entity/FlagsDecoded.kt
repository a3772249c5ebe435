/*
 * Holds a serializable settings record of type codes, a time window length, day codes and repeat
 * and enabled switches, with hand-written equality and hashing so that two records whose arrays
 * hold the same contents count as equal.
 */
package com.syraren.healbesdk.serverApi.user.entity

import kotlinx.serialization.Serializable
import kotlinx.serialization.SerialName

@Serializable
data class FlagsDecoded(
    var types: IntArray,
    @SerialName("time_window_duration")
    var timeWindowDuration: Int,
    var days: IntArray,
    @SerialName("repeat_every_week")
    var isRepeatEveryWeek: Boolean,
    @SerialName("enabled")
    var isEnabled: Boolean
) {
    // Arrays are compared by content, not by reference
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FlagsDecoded) return false
        if (!types.contentEquals(other.types)) return false
        if (timeWindowDuration != other.timeWindowDuration) return false
        if (!days.contentEquals(other.days)) return false
        if (isRepeatEveryWeek != other.isRepeatEveryWeek) return false
        return isEnabled == other.isEnabled
    }

    /**
     * Folds the fields in the same order that equals checks them, multiplying by 31 at each step,
     * so records that are equal always get the same hash.
     */
    override fun hashCode(): Int {
        var result = types.contentHashCode()
        result = 31 * result + timeWindowDuration
        result = 31 * result + days.contentHashCode()
        result = 31 * result + isRepeatEveryWeek.hashCode()
        result = 31 * result + isEnabled.hashCode()
        return result
    }
}
