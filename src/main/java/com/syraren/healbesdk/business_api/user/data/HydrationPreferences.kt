/*
 * Keeps a single per-drink water volume in millilitres, readable and writable in any VolumeUnits
 * through convertTo and invertFrom, or directly in millilitres.
 */
package com.syraren.healbesdk.business_api.user.data

import com.syraren.healbesdk.business_api.tools.ValidatorTool
import com.syraren.healbesdk.business_api.tools.convertTo
import com.syraren.healbesdk.business_api.tools.invertFrom
import java.security.InvalidParameterException
import kotlinx.serialization.Serializable

@Serializable
data class HydrationPreferences(
    private var waterDrunkAtOnce: Int = 0
) {

    fun getWaterDrunkAtOnce(units: VolumeUnits): Int {
        return convertTo(waterDrunkAtOnce, units)
    }

    /**
     * Converts to millilitres first, so the range check and stored value share one unit; on
     * failure the old volume stays.
     */
    fun setWaterDrunkAtOnce(volume: Int, units: VolumeUnits) {
        val value = invertFrom(volume, units)
        if (!ValidatorTool.isNumberInEdges(value, ValidatorTool.VOLUME_EDGES))
            throw InvalidParameterException("Wrong volume $volume, it must be in [${ValidatorTool.VOLUME_EDGES.first} ml, ${ValidatorTool.VOLUME_EDGES.last} ml]")
        waterDrunkAtOnce = value
    }

    var waterDrunkAtOnceML: Int
        get() = waterDrunkAtOnce
        set(value) {
            // Same millilitre range check as setWaterDrunkAtOnce, without conversion.
            if (!ValidatorTool.isNumberInEdges(value, ValidatorTool.VOLUME_EDGES))
                throw InvalidParameterException("Wrong volume $value, it must be in [${ValidatorTool.VOLUME_EDGES.first} ml, ${ValidatorTool.VOLUME_EDGES.last} ml]")
            waterDrunkAtOnce = value
        }
}
