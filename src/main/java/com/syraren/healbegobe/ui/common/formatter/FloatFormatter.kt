/*
 * Rounds and prints Float and Double values for display and edit fields, dropping needless
 * decimals. formatMaxN ties the pieces together: it rounds with the set*Precision helpers, then
 * uses get*Precision on the rounded value to pick how many decimals to print.
 */
package com.syraren.healbegobe.ui.common.formatter

import java.math.BigDecimal
import java.math.RoundingMode
import kotlin.math.truncate

object FloatFormatter {
    @JvmStatic
    fun formatFloatToEditText(value: Float): String {
        return when {
            // Zero maps to an empty string so the field shows no value; whole numbers drop the
            // fractional part.
            value == 0f -> ""
            value == value.toLong().toFloat() -> value.toLong().toString()
            else -> value.setFloatPrecision(2).toString()
        }
    }

    @JvmStatic
    fun formatDoubleToEditText(value: Double): String {
        return when {
            value == 0.0 -> ""
            value == truncate(value) -> value.toLong().toString()
            else -> value.setDoublePrecision(2).toString()
        }
    }

    @JvmStatic
    fun Float.setFloatPrecision(scale: Int = 2,
                                roundingMode: RoundingMode = RoundingMode.HALF_EVEN): Float {
        // BigDecimal(Double) keeps the exact binary value, so HALF_EVEN tie rounding applies only
        // to exactly representable values: 0.125f becomes 0.12.
        return BigDecimal(this.toDouble()).setScale(scale, roundingMode).toFloat()
    }

    @JvmStatic
    fun Double.setDoublePrecision(scale: Int = 2,
                                  roundingMode: RoundingMode = RoundingMode.HALF_EVEN): Double {
        return BigDecimal(this).setScale(scale, roundingMode).toDouble()
    }

    @JvmStatic
    fun Float.getFloatPrecision(): Int {
        val string = format("%s", this)
        // Takes the length of the second digit run in the text, e.g. "1.25" gives 2; text with no
        // fractional part gives 0.
        return string.split(Regex("\\D")).drop(1).firstOrNull()?.length ?: 0
    }

    @JvmStatic
    fun Double.getDoublePrecision(): Int {
        val string = format("%s", this)
        return string.split(Regex("\\D")).drop(1).firstOrNull()?.length ?: 0
    }

    @JvmStatic
    fun String.completeWithZero(): String {
        return when {
            isBlank() -> "0"
            // Only text starting with a dot gets a zero: ".5" becomes "0.5"; blank input becomes
            // "0".
            trimStart().firstOrNull() == '.' -> replace(".", "0.")
            else -> this
        }
    }

    @JvmStatic
    fun formatN(value: Float, decimalCount: Int): String {
        return format("%.${decimalCount}f", value)
    }

    @JvmStatic
    fun formatMaxN(
            value: Float,
            scale: Int = 2,
            roundingMode: RoundingMode = RoundingMode.HALF_EVEN
    ): String {
        val rounded = value.setFloatPrecision(scale, roundingMode)
        // Example: 2.499f rounds to 2.5 and prints with one decimal as "2.5"; 3.999f rounds to 4.0
        // and prints as "4".
        return if (rounded == truncate(rounded)) {
            format("%d", rounded.toLong())
        } else {
            format("%.${rounded.getFloatPrecision()}f", rounded)
        }
    }

    @JvmStatic
    fun formatMaxN(
            value: Double,
            scale: Int = 2,
            roundingMode: RoundingMode = RoundingMode.HALF_EVEN
    ): String {
        val rounded = value.setDoublePrecision(scale, roundingMode)
        return if (rounded == truncate(rounded)) {
            format("%d", rounded.toLong())
        } else {
            format("%.${rounded.getDoublePrecision()}f", rounded)
        }
    }
}
