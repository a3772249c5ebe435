/*
 * Compares two users one area at a time: primary info, body and health measurements, hydration,
 * locale, sleep configuration and private data. Each check uses field equality, except the locale
 * check, which compares converted wristband locale settings and so needs a Context. JvmStatic lets
 * Java call them as static methods.
 */
package com.syraren.healbesdk.business_api.user

import android.content.Context
import com.syraren.healbesdk.business_api.converters.SyrarenUserConverter
import com.syraren.healbesdk.business_api.user.data.SyrarenUser

/**
 * Useful methods for comparing users
 */

internal object UserDiff {
    @JvmStatic
    fun isPrimaryUserInfoEquals(newUser: SyrarenUser, oldUser: SyrarenUser): Boolean {
        // Only sex and birthDate count here; measurements and preferences are left to the other
        // checks.
        return (oldUser.sex == newUser.sex)
                && (oldUser.birthDate == newUser.birthDate)
    }

    @JvmStatic
    fun isSecondaryUserInfoEquals(newUser: SyrarenUser, oldUser: SyrarenUser): Boolean {
        // Relies on the equals of the measurement objects, so any field difference in them counts.
        return (oldUser.bodyMeasurements == newUser.bodyMeasurements)
                && (oldUser.healthMeasurements == newUser.healthMeasurements)
    }

    @JvmStatic
    fun isHydrationSettingsEquals(newUser: SyrarenUser, oldUser: SyrarenUser): Boolean {
        // Hydration preferences and wrist notification settings must both match for the check to
        // pass.
        return (oldUser.userPreferences.hydrationPreferences == newUser.userPreferences.hydrationPreferences)
                && (oldUser.userSettings.wristNotificationsSettings == newUser.userSettings.wristNotificationsSettings)
    }

    @JvmStatic
    fun isLocaleSettingsEquals(context: Context, newUser: SyrarenUser, oldUser: SyrarenUser): Boolean {
        // Differences that the converter drops do not count, and both users are converted with the
        // same context.
        return SyrarenUserConverter.toWristbandLocaleSettings(oldUser, context) == SyrarenUserConverter.toWristbandLocaleSettings(newUser, context)
    }

    @JvmStatic
    fun isSleepConfigDataEquals(newUser: SyrarenUser, oldUser: SyrarenUser): Boolean {
        return oldUser.userPreferences.sleepPreferences == newUser.userPreferences.sleepPreferences
    }

    @JvmStatic
    fun isSleepDataEquals(newUser: SyrarenUser, oldUser: SyrarenUser): Boolean {
        // Compares syrarenPrivateData; sleep preferences are checked by isSleepConfigDataEquals.
        return oldUser.syrarenPrivateData == newUser.syrarenPrivateData
    }
}
