/*
 * Centers the label horizontally over the middle of the period.
 */
package com.syraren.healbegobe.ui.graph.compose.hydration

import com.syraren.healbegobe.ui.graph.compose.hydration.HydrationDrawingHolderCompose.WaterLossPeriod
import com.syraren.drawing.common.Viewport
import com.syraren.drawing.primitives.Text

internal class HydrationDrawingHolderComposeWaterLossTextPositionLambda(
    private val period: WaterLossPeriod,
    private val text: Text
): Function1<Viewport, Unit> {

    override fun invoke(relative: Viewport) {
        // With from 2 and to 6 the midpoint is 4; if getVpX(4) is 120 and the text is 30 wide, x =
        // 105.
        val x = relative.getVpX(period.from + (period.to - period.from) / 2f) - text.size.width / 2f
        text.translate(x, 0f)
    }
}
