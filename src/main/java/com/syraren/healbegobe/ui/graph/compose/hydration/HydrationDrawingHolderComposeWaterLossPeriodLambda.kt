/*
 * Builds one water loss period group. The group gets an id and a viewport callback that shifts it
 * upward. It then gets a text label with the amount and a rounded bar that spans the period, each
 * positioned in its own relative callback.
 */
package com.syraren.healbegobe.ui.graph.compose.hydration

import com.syraren.healbegobe.ui.graph.compose.hydration.HydrationDrawingHolderCompose.WaterLossPeriod
import com.syraren.healbesdk.business_api.user.data.VolumeUnits
import com.syraren.drawing.Drawing
import com.syraren.drawing.primitives.Group
import com.syraren.drawing.primitives.rect
import com.syraren.drawing.primitives.text

internal class HydrationDrawingHolderComposeWaterLossPeriodLambda(
    private val index: Int,
    private val drawing: Drawing,
    private val amountInMl: Float,
    private val volumeUnits: VolumeUnits,
    private val holder: HydrationDrawingHolderCompose,
    private val period: WaterLossPeriod
): Function1<Group, Unit> {

    override fun invoke(group: Group) {
        // The index makes the id of each period group unique.
        group.id = "hourlyWaterLossPeriod_" + index
        // Registered on the drawing, so the group shift is applied once the drawing viewport is
        // known.
        drawing.viewport(HydrationDrawingHolderComposeWaterLossRelativeLambda(group))
        group.text(
            HydrationDrawingHolderComposeWaterLossTextLambda(amountInMl, volumeUnits, holder, period)
        )
        group.rect(HydrationDrawingHolderComposeWaterLossRectLambda(holder, period))
    }
}
