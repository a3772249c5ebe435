package com.syraren.healbegobe.ui.graph.compose.hydration

import com.syraren.healbegobe.ui.common.formatter.VolumeFormatter
import com.syraren.healbesdk.business_api.healthdata.data.water.HydrationData
import com.syraren.healbesdk.business_api.user.data.VolumeUnits

/**
 * Null only if both losses are null. Otherwise a missing part counts as zero, so 300 and null give
 * 300.
 */
internal fun getWaterLoss(data: HydrationData): Float? {
    var result: Float? = null
    data.metabolicWaterLoss?.let { waterLoss ->
        result = waterLoss.toFloat().plus(data.activityWaterLoss?.toFloat() ?: 0f)
    } ?: run { result = data.activityWaterLoss?.toFloat() }
    return result
}

internal fun getAmountText(
    value: Float,
    volumeUnits: VolumeUnits
): String {
    return VolumeFormatter.formatWaterLossVolume(value, volumeUnits)
}
