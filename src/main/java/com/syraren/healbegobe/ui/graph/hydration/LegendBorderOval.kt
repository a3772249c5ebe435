/*
 * Sizes a legend oval into a circle whose width and height are the legend icon diameter, and
 * paints it with the legend border paint.
 */
package com.syraren.healbegobe.ui.graph.hydration

import com.syraren.drawing.primitives.Oval

internal class LegendBorderOval(
        private val holder: HydrationDrawingHolder,
        private val ovalsY: Float
) : (Oval) -> Unit {

    override fun invoke(oval: Oval): Unit = with(oval) {
        width = holder.legendIconDiameter
        height = holder.legendIconDiameter
        paint = holder.legendBorderPaint
        // Placement is deferred to a callback that receives the viewport.
        relative(LegendBorderOvalRelative(this, ovalsY))
    }
}
