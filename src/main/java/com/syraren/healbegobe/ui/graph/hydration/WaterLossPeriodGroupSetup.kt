/*
 * Builds one water-loss period group, tagged "hourlyWaterLossPeriod_<index>". It registers the
 * group's vertical placement, then adds a text label showing the amount and a rounded bar, both
 * laid out over the period's from–to span.
 */
package com.syraren.healbegobe.ui.graph.hydration

import com.syraren.healbesdk.business_api.user.data.VolumeUnits
import com.syraren.drawing.primitives.Group
import com.syraren.drawing.primitives.rect
import com.syraren.drawing.primitives.text

internal class WaterLossPeriodGroupSetup(
    private val index: Int,
    private val holder: HydrationDrawingHolder,
    private val amountInMl: Float,
    private val volumeUnits: VolumeUnits,
    private val period: HydrationDrawingHolder.WaterLossPeriod,
) : (Group) -> Unit {
    override fun invoke(group: Group) {
        group.id = "hourlyWaterLossPeriod_$index"
        // The translation is applied to the group, so the text and bar positions stay relative to
        // it.
        group.relative(WaterLossGroupTranslation(group, holder))
        group.text(WaterLossTextSetup(amountInMl, volumeUnits, holder, period))
        group.rect(WaterLossRectSetup(holder, period))
    }
}
