/*
 * Fills in the amount label of a water loss period and centers it later.
 */
package com.syraren.healbegobe.ui.graph.compose.hydration

import com.syraren.healbegobe.ui.graph.compose.hydration.HydrationDrawingHolderCompose.WaterLossPeriod
import com.syraren.healbesdk.business_api.user.data.VolumeUnits
import com.syraren.drawing.primitives.Text

internal class HydrationDrawingHolderComposeWaterLossTextLambda(
    private val amountInMl: Float,
    private val volumeUnits: VolumeUnits,
    private val holder: HydrationDrawingHolderCompose,
    private val period: WaterLossPeriod
): Function1<Text, Unit> {

    override fun invoke(text: Text) {
        // The text and paint are set before the relative callback, which needs the text's measured
        // size.
        text.text = getAmountText(amountInMl, volumeUnits)
        text.paint = holder.hourlyWaterLossAmountTextPaint
        text.relative(HydrationDrawingHolderComposeWaterLossTextPositionLambda(period, text))
    }
}
