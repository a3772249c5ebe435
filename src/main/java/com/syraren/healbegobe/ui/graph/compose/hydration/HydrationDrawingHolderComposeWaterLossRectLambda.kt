/*
 * Gives the water loss bar its paint and defers sizing and placement to a relative callback.
 */
package com.syraren.healbegobe.ui.graph.compose.hydration

import com.syraren.healbegobe.ui.graph.compose.hydration.HydrationDrawingHolderCompose.WaterLossPeriod
import com.syraren.drawing.primitives.Rect

internal class HydrationDrawingHolderComposeWaterLossRectLambda(
    private val holder: HydrationDrawingHolderCompose,
    private val period: WaterLossPeriod
): Function1<Rect, Unit> {

    override fun invoke(rect: Rect) {
        rect.paint = holder.hourlyWaterLossHorizontalLinePaint
        rect.relative(HydrationDrawingHolderComposeWaterLossRectSizeLambda(rect, period, holder))
    }
}
