/*
 * Formats epoch milliseconds as ISO-style text, either in the default time zone with six fraction
 * digits or in UTC with seven.
 */
package com.syraren.healbesdk.utils.dateutil

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object ISOUtils {

    /**
     * S counts milliseconds zero-padded to the letter count, so 123 ms prints as 000123.
     */
    private const val ISO_DATE_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSSSSSZ"
    private const val ISO_DATE_2_0_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSSSSSSZ"

    fun toIsoDate(millis: Long): String {
        val date = Date(millis)

        val df = SimpleDateFormat(ISO_DATE_PATTERN, Locale.getDefault())
        df.timeZone = Calendar.getInstance().timeZone
        return df.format(date.time)
    }

    fun toUtcIsoDate(millis: Long): String {
        val date = Date(millis)
        return getUtcDateFormat(ISO_DATE_2_0_PATTERN).format(date.time)
    }

    private fun getUtcDateFormat(pattern: String) =
        SimpleDateFormat(pattern, Locale.getDefault()).apply { timeZone = TimeZone.getTimeZone("UTC") }
}
