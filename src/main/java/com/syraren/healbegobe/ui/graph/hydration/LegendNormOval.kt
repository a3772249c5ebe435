/*
 * Sizes a legend oval into a circle whose width and height are the legend icon diameter, and
 * paints it with the legend norm paint.
 */
package com.syraren.healbegobe.ui.graph.hydration

import com.syraren.drawing.primitives.Oval

internal class LegendNormOval(
        private val holder: HydrationDrawingHolder,
        private val ovalsY: Float
) : (Oval) -> Unit {

    override fun invoke(oval: Oval): Unit = with(oval) {
        width = holder.legendIconDiameter
        height = holder.legendIconDiameter
        paint = holder.legendNormPaint
        // Placement is deferred to a callback that receives the viewport.
        relative(LegendNormOvalRelative(this, ovalsY))
    }
}
