/*
 * Centers a period's amount label over the midpoint of from and to. It lifts the label by its own
 * height plus two line thicknesses so the label clears the bar.
 */
package com.syraren.healbegobe.ui.graph.hydration

import com.syraren.drawing.common.Viewport
import com.syraren.drawing.primitives.Text

internal class WaterLossTextPosition(
    private val period: HydrationDrawingHolder.WaterLossPeriod,
    private val text: Text,
    private val holder: HydrationDrawingHolder,
) : (Viewport) -> Unit {
    override fun invoke(viewport: Viewport) {
        // Example: from 2, to 6 and text width 30 give x = getVpX(4) - 15.
        text.translate(
            viewport.getVpX(period.from + (period.to - period.from) / 2f) - text.size.width / 2f,
            -(text.size.height + 2 * holder.waterLossHorizontalLinesThickness)
        )
    }
}
