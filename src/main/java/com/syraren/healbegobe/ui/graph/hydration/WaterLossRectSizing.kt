/*
 * Sizes and places a period's bar for a viewport. The bar spans from to to, is inset by the
 * horizontal padding on each side, and sits one line thickness above the group origin.
 */
package com.syraren.healbegobe.ui.graph.hydration

import com.syraren.drawing.common.Viewport
import com.syraren.drawing.primitives.Rect

internal class WaterLossRectSizing(
    private val rect: Rect,
    private val period: HydrationDrawingHolder.WaterLossPeriod,
    private val holder: HydrationDrawingHolder,
) : (Viewport) -> Unit {
    override fun invoke(viewport: Viewport) {
        // coerceAtLeast(0f) turns a reversed period (to below from) into a zero span before the
        // padding is subtracted.
        rect.width = viewport.getVpX((period.to - period.from).coerceAtLeast(0f)) -
            2 * holder.hourlyWaterLossHorizontalLineHorizontalPadding
        rect.height = holder.waterLossHorizontalLinesThickness
        rect.roundedCorners(WaterLossRoundedCornersSetup)
        // Two paddings are removed from the width but x shifts by only one, so the bar is centered
        // within its span.
        rect.translate(
            viewport.getVpX(period.from) +
                holder.hourlyWaterLossHorizontalLineHorizontalPadding,
            -holder.waterLossHorizontalLinesThickness
        )
    }
}
