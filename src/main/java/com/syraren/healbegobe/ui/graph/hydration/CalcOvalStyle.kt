/*
 * Sizes an oval to the legend icon diameter, gives it the calculating paint, and attaches a
 * CalcOvalPlacement that shares the caller's running x and ovalsY to position it from the
 * viewport.
 */
package com.syraren.healbegobe.ui.graph.hydration

import com.syraren.drawing.primitives.Oval
import kotlin.jvm.internal.Ref

class CalcOvalStyle(
    private val holder: HydrationDrawingHolder,
    private val rightX: Ref.FloatRef,
    private val ovalsY: Float
) : (Oval) -> Unit {

    override operator fun invoke(oval: Oval) {
        oval.width = holder.legendIconDiameter
        oval.height = holder.legendIconDiameter
        oval.paint = holder.calcPaint
        oval.relative(CalcOvalPlacement(oval, rightX, ovalsY, holder))
    }
}
