/*
 * Builds the headline of an alarm row. A BY_REM_PHASE alarm shows the clock time from
 * minutesSinceMidnight, plus a lowercased AM/PM marker when the device is not in 24-hour mode.
 * Every other type shows the sleepQuality percentage followed by the localized sleep_quality
 * label. The leading value uses h6 and the trailing word uses subtitle1, both in DarkBlue. A
 * disabled alarm is dimmed by an alpha on the Text.
 */
package com.syraren.healbegobe.ui.graph.compose.sleep.widgets

import androidx.compose.material.ContentAlpha
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.buildAnnotatedString

import com.syraren.healbegobe.R
import com.syraren.healbegobe.ui.theme.DarkBlue
import com.syraren.healbesdk.business_api.alarms.data.AlarmType
import com.syraren.healbesdk.business_api.alarms.data.UserAlarm
import com.syraren.healbegobe.ui.common.formatter.formatDate
import com.syraren.healbegobe.ui.common.formatter.currentLocale
import com.syraren.healbegobe.ui.common.formatter.is24HourFormat
import com.syraren.healbesdk.utils.dateutil.dateFromMinutes
import com.syraren.healbegobe.ui.common.formatter.percentString
@Composable
fun AlarmTitleWidget(alarm: UserAlarm, enabled: Boolean) {
    val context = LocalContext.current
    // The time is converted once up front, but only the BY_REM_PHASE branch reads it.
    val alarmTime = dateFromMinutes(alarm.minutesSinceMidnight)

    val opacity = if (enabled) ContentAlpha.high else ContentAlpha.disabled
    val timeDescription: AnnotatedString = buildAnnotatedString {
        if (alarm.type == AlarmType.BY_REM_PHASE) {

            // Both a 24-hour and a 12-hour pattern are handed to formatDate. In 12-hour mode the
            // marker is added separately below so it can take its own style.
            append(
                formatDate(context, "HH:mm", "hh:mm", alarmTime)
            )
            // At this point the builder holds only the time, so 0..length styles the digits alone
            // and leaves room for a differently styled marker.
            addStyle(
                MaterialTheme.typography.h6.copy(color = DarkBlue).toSpanStyle(),
                0,
                length
            )
            if (!is24HourFormat(context)) {
                append(" ")
                val time = formatDate(context, alarmTime, "a")
                    .lowercase(context.currentLocale)
                append(time)

                // Styles only the marker appended above, whatever its length; the separating
                // space stays unstyled.
                addStyle(
                    MaterialTheme.typography.subtitle1.copy(color = DarkBlue).toSpanStyle(),
                    length - time.length,
                    length
                )
            }
        } else {
            append(percentString(alarm.sleepQuality.toUByte()))
            addStyle(
                MaterialTheme.typography.h6.copy(color = DarkBlue).toSpanStyle(),
                0,
                length
            )

            append(" ")

            val quality = context.getString(R.string.sleep_quality)
                .lowercase(context.currentLocale)

            append(quality)
            // Starting at length - quality.length styles only the label and leaves the h6
            // percentage and the space alone. For example, with a 3-character percentage and a
            // 13-character label, the span runs from 4 to 17.
            addStyle(
                MaterialTheme.typography.subtitle1.copy(color = DarkBlue).toSpanStyle(),
                length - quality.length,
                length
            )
        }
    }

    Text(
        text = timeDescription,
        modifier = Modifier.alpha(opacity)
    )
}
