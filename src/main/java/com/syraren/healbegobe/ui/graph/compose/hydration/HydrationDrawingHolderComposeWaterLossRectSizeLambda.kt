/*
 * Sizes the water loss bar from the period span minus padding on both ends, rounds its corners and
 * moves it under the label.
 */
package com.syraren.healbegobe.ui.graph.compose.hydration

import com.syraren.healbegobe.ui.graph.compose.hydration.HydrationDrawingHolderCompose.WaterLossPeriod
import com.syraren.drawing.common.Viewport
import com.syraren.drawing.primitives.Rect

internal class HydrationDrawingHolderComposeWaterLossRectSizeLambda(
    private val rect: Rect,
    private val period: WaterLossPeriod,
    private val holder: HydrationDrawingHolderCompose
): Function1<Viewport, Unit> {
    override fun invoke(relative: Viewport) {
        // coerceAtLeast turns a reversed period into a zero span; if getVpX of the span is 90 and
        // the padding is 4, the width is 82.
        rect.width = relative.getVpX((period.to - period.from).coerceAtLeast(0f)) -
                holder.hourlyWaterLossHorizontalLineHorizontalPadding * 2

        rect.height = holder.sausageThickness

        rect.roundedCorners(HydrationDrawingHolderComposeWaterLossRoundedCornersLambda)

        // Move waterloss rectangle to startHour position
        val localX = relative.getVpX(period.from) + holder.hourlyWaterLossHorizontalLineHorizontalPadding
        // With a font size of 12 and a thickness of 4, the bar sits at y = 12 + 6 = 18, below the
        // text at y 0.
        val localY = holder.fontSize + holder.sausageThickness * 1.5f
        rect.translate(localX, localY)
    }
}
