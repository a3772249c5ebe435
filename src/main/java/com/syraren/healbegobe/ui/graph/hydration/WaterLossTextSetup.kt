/*
 * Fills a period's label with the text getAmountText returns for amountInMl in the given
 * VolumeUnits. It applies the amount paint and leaves positioning to WaterLossTextPosition.
 */
package com.syraren.healbegobe.ui.graph.hydration

import com.syraren.healbesdk.business_api.user.data.VolumeUnits
import com.syraren.drawing.primitives.Text

internal class WaterLossTextSetup(
    private val amountInMl: Float,
    private val volumeUnits: VolumeUnits,
    private val holder: HydrationDrawingHolder,
    private val period: HydrationDrawingHolder.WaterLossPeriod,
) : (Text) -> Unit {
    override fun invoke(text: Text) {
        text.text = getAmountText(amountInMl, volumeUnits)
        text.paint = holder.hourlyWaterLossAmountTextPaint
        text.relative(WaterLossTextPosition(period, text, holder))
    }
}
