/*
 * Styles a period's bar with hourlyWaterLossHorizontalLinePaint. Its size and position are left to
 * WaterLossRectSizing, which needs a viewport.
 */
package com.syraren.healbegobe.ui.graph.hydration

import com.syraren.drawing.primitives.Rect

internal class WaterLossRectSetup(
    private val holder: HydrationDrawingHolder,
    private val period: HydrationDrawingHolder.WaterLossPeriod,
) : (Rect) -> Unit {
    override fun invoke(rect: Rect) {
        rect.paint = holder.hourlyWaterLossHorizontalLinePaint
        rect.relative(WaterLossRectSizing(rect, period, holder))
    }
}
