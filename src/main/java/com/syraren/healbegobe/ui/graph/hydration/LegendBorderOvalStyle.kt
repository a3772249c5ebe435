/*
 * Sizes an oval to the legend icon diameter, gives it the stroke-only border paint, and attaches a
 * LegendBorderOvalPlacement that shares the caller's running x and ovalsY.
 */
package com.syraren.healbegobe.ui.graph.hydration

import com.syraren.drawing.primitives.Oval
import kotlin.jvm.internal.Ref

class LegendBorderOvalStyle(
    private val holder: HydrationDrawingHolder,
    private val rightX: Ref.FloatRef,
    private val ovalsY: Float
) : (Oval) -> Unit {

    override operator fun invoke(oval: Oval) {
        oval.width = holder.legendIconDiameter
        oval.height = holder.legendIconDiameter
        oval.paint = holder.legendBorderPaint
        oval.relative(LegendBorderOvalPlacement(oval, rightX, ovalsY, holder))
    }
}
