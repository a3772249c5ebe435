/*
 * Holds the accepted bounds and defaults for profile and measurement inputs, and the checks
 * against them. Whole-number bounds are inclusive IntRange values. Height, weight and step bounds
 * are two-element arrays ordered low then high, which the isNumberInEdges overloads read by index.
 * The country list is built once from the JVM's installed locales, and the birth-date check takes
 * its age window from one reading of the current UTC time.
 */
package com.syraren.healbesdk.business_api.tools

import com.syraren.healbesdk.business_api.converters.DateConverter
import com.syraren.healbesdk.business_api.user.data.YMD
import com.syraren.healbesdk.utils.dateutil.currentUtcCalendar
import com.syraren.healbesdk.utils.dateutil.utcCalendar
import java.util.Calendar
import java.util.Locale

object ValidatorTool {

    /**
     * This is pattern text only and is not compiled here; it matches repeated letters,
     * apostrophes, backticks, whitespace and hyphens.
     */
    const val NAME_PATTERN = "(\\p{javaLetter}|'|`|\\s|-|)+"

    const val HEIGHT_BOTTOM = 50
    const val HEIGHT_TOP = 230

    const val WEIGHT_BOTTOM = 30.0
    const val WEIGHT_TOP = 200.0

    const val STEP_BOTTOM = 30
    const val STEP_TOP = 90

    const val AGE_BOTTOM = 18
    const val AGE_TOP = 100

    const val SYSTOLIC_BOTTOM = 60
    const val SYSTOLIC_TOP = 180

    const val DIASTOLIC_BOTTOM = 40
    const val DIASTOLIC_TOP = 100

    const val PULSE_BOTTOM = 40
    const val PULSE_TOP = 100

    const val PRESSURE_DELTA_BOTTOM = 20
    const val PRESSURE_DELTA_TOP = 100

    const val VOLUME_BOTTOM = 50
    const val VOLUME_TOP = 400

    const val SLEEP_BOTTOM = 60 * 4
    const val SLEEP_TOP = 60 * 14

    const val REST_BOTTOM = 0
    const val REST_TOP = 60 * 24

    const val RESTING_HEART_RATE_BOTTOM = 40
    const val RESTING_HEART_RATE_TOP = 100

    const val ARM_LENGTH_BOTTOM = 40
    const val ARM_LENGTH_TOP = 90

    /**
     * Holds the country codes of every installed locale, with blanks dropped; sorting before
     * distinct keeps the list ordered while merging codes shared by several languages.
     */
    @JvmStatic
    val isoCodes: List<String> = Locale.getAvailableLocales().asSequence()
            .map { it.country }.filter { it.isNotEmpty() }
            .sorted().distinct().toList()

    /**
     * Index 0 is the lower bound and index 1 the upper bound; if they were swapped, every check
     * against the array would fail.
     */
    val HEIGHT_EDGES = floatArrayOf(HEIGHT_BOTTOM.toFloat(), HEIGHT_TOP.toFloat())
    val WEIGHT_EDGES = doubleArrayOf(WEIGHT_BOTTOM, WEIGHT_TOP)
    val STEP_EDGES = floatArrayOf(STEP_BOTTOM.toFloat(), STEP_TOP.toFloat())

    /**
     * Inclusive on both ends: a pulse of 100 passes and 101 does not.
     */
    val PULSE_EDGES = PULSE_BOTTOM..PULSE_TOP
    val SYSTOLIC_EDGES = SYSTOLIC_BOTTOM..SYSTOLIC_TOP
    val DIASTOLIC_EDGES = DIASTOLIC_BOTTOM..DIASTOLIC_TOP
    val PRESSURE_DELTA_EDGES = PRESSURE_DELTA_BOTTOM..PRESSURE_DELTA_TOP
    val VOLUME_EDGES = VOLUME_BOTTOM..VOLUME_TOP
    val SLEEP_EDGES = SLEEP_BOTTOM..SLEEP_TOP
    val REST_EDGES = REST_BOTTOM..REST_TOP
    val RESTING_HEART_RATE_EDGES = RESTING_HEART_RATE_BOTTOM..RESTING_HEART_RATE_TOP
    val ARM_LENGTH_EDGES = ARM_LENGTH_BOTTOM..ARM_LENGTH_TOP

    const val DEFAULT_WATER_DRUNK_AT_ONCE_ML = 200

    const val SYSTOLIC_DEFAULT = 120
    const val DIASTOLIC_DEFAULT = 80
    const val RESTING_HEART_RATE_DEFAULT = 70
    const val ARM_LENGTH_DEFAULT = 60
    const val AGE_DEFAULT = 36
    const val STEP_DEFAULT = 70
    const val SLEEP_DEFAULT = 8 * 60

    fun isNumberInEdges(value: Int, edges: IntRange) = value in edges

    /**
     * Both bounds are inclusive; NaN fails both comparisons, so it is never in range.
     */
    fun isNumberInEdges(value: Float, edges: FloatArray) = value >= edges[0] && value <= edges[1]

    fun isNumberInEdges(value: Double, edges: DoubleArray) = value >= edges[0] && value <= edges[1]

    /**
     * An exact, case-sensitive lookup by linear scan, so lowercase input does not match the
     * uppercase codes Locale reports.
     */
    @JvmStatic
    fun isCountryISOCode(isoCode: String) = isoCodes.contains(isoCode)

    // The birth date must lie between 100 years ago and 18 years ago (UTC, whole days)
    fun isValidBirthDate(birthDate: YMD): Boolean {
        // One instant feeds both bounds, so they describe the same day.
        val time = currentUtcCalendar.time

        val toCalendar = time.utcCalendar.apply {
            set(Calendar.HOUR_OF_DAY, 23)
            set(Calendar.MINUTE, 59)
            set(Calendar.SECOND, 59)
        }

        val fromCalendar = time.utcCalendar.apply {
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            add(Calendar.YEAR, -100)
        }

        // Moving the end-of-day bound back 18 years lets someone whose 18th birthday is today
        // still pass.
        toCalendar.add(Calendar.YEAR, -AGE_BOTTOM)

        val birthTime = DateConverter.ymdToTime(birthDate)
        // Setting noon keeps the birth instant inside the day-wide bounds, so a birth date equal
        // to either edge date counts as valid.
        val birthCalendar = birthTime.utcCalendar.apply {
            set(Calendar.HOUR_OF_DAY, 12)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
        }


        return fromCalendar.timeInMillis <= birthCalendar.timeInMillis &&
                toCalendar.timeInMillis >= birthCalendar.timeInMillis
    }
}
