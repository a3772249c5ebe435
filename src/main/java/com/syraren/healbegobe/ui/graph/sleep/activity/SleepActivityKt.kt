@file:JvmName("SleepActivityKt")

package com.syraren.healbegobe.ui.graph.sleep.activity

import android.widget.TextView
import com.syraren.healbegobe.R
import com.syraren.healbesdk.business_api.healthdata.data.sleep.Sleep
import java.util.concurrent.TimeUnit
import com.syraren.healbegobe.ui.common.formatter.currentLocale
import com.syraren.healbegobe.ui.common.formatter.minutesSpannable

/**
 * The label is joined with the awake time in minutes through the special_sep format.
 */
private fun String.toSubtitle(v: TextView, container: Sleep): String =
        v.context.getString(R.string.special_sep, this, v.context.minutesSpannable(container.getAwakesDuration(TimeUnit.MINUTES).toInt())
        )

fun TextView.setDurationSubtitle(container: Sleep) {
    // Zero awakes shows no duration, and one uses a singular string instead of the plural.
    val subtitle = when (container.awakesCount) {
        0 -> context.getString(R.string.sleeptable_no_awakes)
        1 -> context.getString(R.string.sleeptable_awake).toSubtitle(
                this, container)

        else -> context.resources.getQuantityString(
                R.plurals.wake_ups_format,
                container.awakesCount,
                container.awakesCount
        ).toSubtitle(
                this, container)
    }
    // Lowercasing uses the current locale, so that locale's case rules apply.
    text = subtitle.lowercase(context.currentLocale)
}
