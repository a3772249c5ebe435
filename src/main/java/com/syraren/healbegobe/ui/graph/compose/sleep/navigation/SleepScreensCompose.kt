/*
 * Lists the sleep navigation destinations as a closed set of objects. Each pairs a route string
 * with a title string resource. AlarmScreen's route carries an alarmIdArg path argument.
 */
package com.syraren.healbegobe.ui.graph.compose.sleep.navigation

import androidx.annotation.StringRes
import com.syraren.healbegobe.R

sealed class SleepScreensCompose(
    val route: String,
    @StringRes private val titleResourceId: Int
) {

    object SleepScreen :
        SleepScreensCompose(
            route = "sleepScreen",
            titleResourceId = R.string.night_header
        )

    object RecommendationScreen :
        SleepScreensCompose(
            route = "recommendationScreen",
            titleResourceId = R.string.recommendation
        )

    object AlarmListScreen :
        SleepScreensCompose(
            route = "alarmListScreen",
            titleResourceId = R.string.smart_alarm
        )

    /**
     * The {alarmIdArg} segment is a route placeholder, filled with an alarm id when navigating to
     * this screen.
     */
    object AlarmScreen :
        SleepScreensCompose(
            route = "alarmScreen/{alarmIdArg}",
            titleResourceId = R.string.night_header
        )
}
