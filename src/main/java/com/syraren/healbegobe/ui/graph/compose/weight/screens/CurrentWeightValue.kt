/*
 * Packages a weight and its units as a composable lambda that shows them through WeightValueText.
 */
package com.syraren.healbegobe.ui.graph.compose.weight.screens

import androidx.compose.runtime.Composable
import com.syraren.healbegobe.ui.graph.compose.weight.widgets.WeightValueText
import com.syraren.healbesdk.business_api.user.data.WeightUnits

class CurrentWeightValue(
    private val weight: Double,
    private val units: WeightUnits
) : (@Composable() () -> Unit) {

    /**
     * Both values are fixed at construction, so a changed weight needs a new instance.
     */
    @Composable
    override fun invoke() {
        WeightValueText(
            value = weight,
            units = units
        )
    }
}
