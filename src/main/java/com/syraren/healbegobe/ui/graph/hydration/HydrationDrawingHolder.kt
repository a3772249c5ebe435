package com.syraren.healbegobe.ui.graph.hydration

import com.syraren.healbegobe.ui.common.formatter.VolumeFormatter
import com.syraren.healbesdk.business_api.healthdata.data.water.HydrationData
import com.syraren.healbesdk.business_api.user.data.VolumeUnits

/**
 * Null only when both losses are null; a null activity loss counts as zero, e.g. 1.5 + 0 = 1.5.
 */
fun HydrationData.getWaterLoss(): Float? {
    return if (metabolicWaterLoss != null) {
        (metabolicWaterLoss as Number).toFloat() + (activityWaterLoss ?: 0f)
    } else {
        activityWaterLoss
    }
}

fun getAmountText(amount: Float, volumeUnits: VolumeUnits): String =
    VolumeFormatter.formatWaterLossVolume(amount, volumeUnits)
