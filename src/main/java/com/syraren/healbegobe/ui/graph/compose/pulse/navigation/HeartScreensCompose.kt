/*
 * Closed set of heart screens, each pairing a route key with a title string resource.
 */
package com.syraren.healbegobe.ui.graph.compose.pulse.navigation

import androidx.annotation.StringRes
import com.syraren.healbegobe.R

/**
 * NavHost registers and matches destinations by these route strings.
 */
sealed class HeartScreensCompose(val route: String, @StringRes val titleResourceId: Int) {
    object PulseScreen : HeartScreensCompose("HEART_SCREEN", R.string.heart_title)
    object PressureScreen : HeartScreensCompose("PRESSURE_SCREEN", R.string.blood_pressure)
}
