/*
 * Reads the user's comfortable sleep duration from the nested sleep preferences and formats it
 * with timePeriodFromMins, which treats it as minutes.
 */
package com.syraren.healbegobe.ui.common.formatter

import android.content.Context

import com.syraren.healbesdk.business_api.user.data.SyrarenUser

fun formatComfortableSleepDuration(context: Context, user: SyrarenUser): CharSequence {
    val comfortableSleepDuration = getComfortableSleepDuration(user)
    return context.timePeriodFromMins(comfortableSleepDuration)
}

fun getComfortableSleepDuration(user: SyrarenUser): Int {
    return user.userPreferences.sleepPreferences.comfortableSleepDurationConfig.comfortableSleepDuration
}
