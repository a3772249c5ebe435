/*
 * Holds a date as year, month and day integers for kotlinx serialization, with all three at zero
 * meaning empty. Equality and hashing use only the three fields. fromAge turns an age into the
 * matching date counted back from now in UTC.
 */
package com.syraren.healbesdk.business_api.user.data

import com.syraren.healbesdk.business_api.converters.DateConverter
import com.syraren.healbesdk.utils.dateutil.DateUtil
import kotlinx.serialization.Serializable
import java.util.Calendar

@Serializable
data class YMD(
        val Y: Int = 0,
        val M: Int = 0,
        val D: Int = 0
) {
    /**
     * Set once at construction; a partly filled value such as Y=1990, M=0, D=0 is not empty.
     */
    private val isEmpty: Boolean = Y == 0 && M == 0 && D == 0

    override fun toString(): String {
        return "YMD{" +
                "Y=" + Y +
                ", M=" + M +
                ", D=" + D +
                '}'
    }

    fun isEmpty(): Boolean {
        return isEmpty
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is YMD) return false

        if (Y != other.Y) return false
        if (M != other.M) return false
        return D == other.D
    }

    override fun hashCode(): Int {
        var result = Y
        result = 31 * result + M
        result = 31 * result + D
        return result
    }

    companion object {

        @JvmStatic
        fun fromAge(age: Int): YMD {
            val d = DateUtil.getCurrentUtcCalendar()
            // Only the year moves, so age 30 gives today's month and day thirty years earlier.
            d.add(Calendar.YEAR, -age)
            return DateConverter.dateToYMD(d.time)
        }
    }
}
