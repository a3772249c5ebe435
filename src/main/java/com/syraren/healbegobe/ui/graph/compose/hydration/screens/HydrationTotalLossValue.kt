/*
 * Shows the total water loss as a negative whole number in the given units, so 350.7 is truncated
 * and then negated to give -350.
 */
package com.syraren.healbegobe.ui.graph.compose.hydration.screens

import androidx.compose.runtime.Composable
import com.syraren.healbesdk.business_api.user.data.VolumeUnits

@Composable
private fun HydrationTotalLossValue(totalWaterLoss: Float, volumeUnits: VolumeUnits) =
    WaterLossValueText(-totalWaterLoss.toInt(), volumeUnits)
