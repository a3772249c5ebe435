/*
 * Composes the one-line subtitle under an alarm: the day text from getAlarmWeekdayString, wrapped
 * in a duration sentence only for BY_REM_PHASE alarms with a positive timeWindowDuration. The
 * result is lowercased and given a single body2 style in Black60. A disabled alarm is dimmed by an
 * alpha on the whole Text rather than by a change of color.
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
import com.syraren.healbegobe.ui.common.tools.DurationTool
import com.syraren.healbegobe.ui.theme.Black60
import com.syraren.healbesdk.business_api.alarms.data.AlarmType
import com.syraren.healbesdk.business_api.alarms.data.UserAlarm
import java.util.Locale
import com.syraren.healbegobe.ui.common.formatter.getAlarmWeekdayString
import com.syraren.healbesdk.business_api.tools.isToday

@Composable
fun AlarmSubtitleWidget(alarm: UserAlarm, enabled: Boolean) {
    val context = LocalContext.current
    val repeatDays = alarm.repeatEveryWeek
    val weekdays = alarm.days
    val just_once = alarm.isToday
    // Both conditions are needed; a BY_REM_PHASE alarm with a window of 0 or less falls back to
    // the bare day text, like every other type.
    val time_window_duration_view =
        alarm.type == AlarmType.BY_REM_PHASE && alarm.timeWindowDuration > 0

    val isByQuality = alarm.type == AlarmType.BY_SLEEP_QUALITY

    val opacity = if (enabled) ContentAlpha.high else ContentAlpha.disabled

    val textDescription: AnnotatedString = buildAnnotatedString {
        // The same window flag is passed here and also picks the branch below, so the day text and
        // the choice of wrapper always come from one value.
        val date =
            context.getAlarmWeekdayString(repeatDays,
                weekdays,
                just_once,
                isByQuality,
                time_window_duration_view)

        if (time_window_duration_view) {
            // The whole sentence, duration text included, is lowercased with Locale.ROOT, whereas
            // the title widget lowercases with the app's current locale.
            append(
                context.getString(
                    R.string.alarm_desc_with_duration,
                    DurationTool.stringValue(
                        context,
                        alarm.timeWindowDuration
                    ),
                    date
                ).lowercase(Locale.ROOT)
            )
        } else {
            append(date.lowercase(Locale.ROOT))
        }

        // This is added after either branch has appended, so 0..length covers the full string and
        // one span styles all of it.
        addStyle(
            MaterialTheme.typography.body2.copy(color = Black60).toSpanStyle(),
            0,
            length
        )
    }

    Text(
        text = textDescription,
        modifier = Modifier.alpha(opacity)
    )
}
