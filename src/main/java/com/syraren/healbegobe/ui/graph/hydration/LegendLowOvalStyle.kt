/*
 * Sizes an oval to the legend icon diameter, gives it the low-level fill paint, and attaches a
 * LegendLowOvalPlacement that shares the caller's running x and ovalsY.
 */
package com.syraren.healbegobe.ui.graph.hydration

import com.syraren.drawing.primitives.Oval
import kotlin.jvm.internal.Ref

class LegendLowOvalStyle(
    private val holder: HydrationDrawingHolder,
    private val rightX: Ref.FloatRef,
    private val ovalsY: Float
) : (Oval) -> Unit {

    override operator fun invoke(oval: Oval) {
        oval.width = holder.legendIconDiameter
        oval.height = holder.legendIconDiameter
        oval.paint = holder.legendLowPaint
        oval.relative(LegendLowOvalPlacement(oval, rightX, ovalsY))
    }
}
