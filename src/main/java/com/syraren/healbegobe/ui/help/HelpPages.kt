/*
 * Lists each help topic with four values: the style applied before the help screen inflates, the
 * toolbar title string, a url string, and the type used as the analytics item_id. STRESS and NEURO
 * share StressTheme.
 */
package com.syraren.healbegobe.ui.help

import androidx.annotation.StringRes
import androidx.annotation.StyleRes
import com.syraren.healbegobe.R

enum class HelpPages(@StyleRes val theme: Int, @StringRes val title: Int, val url: String, val type: String) {
    ENERGY(R.style.EnergyTheme, R.string.energy_help_title, "mobile_energy", "energy"),
    WATER(R.style.WaterTheme, R.string.water_help_title, "mobile_water", "water"),
    HEART(R.style.HearthTheme, R.string.hearth_help_title, "mobile_heart", "heart"),
    SLEEP(R.style.NightTheme, R.string.night_help_title, "mobile_sleep", "sleep"),
    STRESS(R.style.StressTheme, R.string.stress_help_title, "mobile_stress-new", "stress"),
    NEURO(R.style.StressTheme, R.string.neuro_title, "mobile_neuroactivity", "neuro")
}
