/*
 * Lists the two energy navigation destinations, each pairing the route string the NavHost matches
 * on with a title string resource.
 */
package com.syraren.healbegobe.ui.graph.compose.energy.navigation

import androidx.annotation.StringRes
import com.syraren.healbegobe.R

sealed class EnergyScreensCompose(val route: String, @StringRes val titleResourceId: Int) {
    object EnergyScreen : EnergyScreensCompose("ENERGY_SCREEN", R.string.energy_header)
    object NutrientsScreen : EnergyScreensCompose("NUTRIENTS_SCREEN", R.string.nutrients_intake)
}
