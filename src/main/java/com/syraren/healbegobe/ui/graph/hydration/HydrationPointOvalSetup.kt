/*
 * Places one dot of the dotted hydration line. The oval reads the x held in the shared FloatRef
 * when it is invoked, shifts it by half a diameter, and uses the holder's point diameter and
 * calcPaint.
 */
package com.syraren.healbegobe.ui.graph.hydration

import com.syraren.drawing.primitives.Oval
import kotlin.jvm.internal.Ref

internal class HydrationPointOvalSetup(
    private val currentX: Ref.FloatRef,
    private val offset: Float,
    private val holder: HydrationDrawingHolder,
) : (Oval) -> Unit {
    override fun invoke(oval: Oval) {
        val currentX = currentX.element
        oval.translate(currentX + offset, -offset)
        oval.width = holder.pointDiameter
        oval.height = holder.pointDiameter
        oval.paint = holder.calcPaint
    }
}
