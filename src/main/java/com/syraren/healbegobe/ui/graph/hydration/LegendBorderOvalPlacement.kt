/*
 * Moves a legend outline oval to the shared running x, raised by ovalsY, then advances x by one
 * icon diameter so the next item starts past it.
 */
package com.syraren.healbegobe.ui.graph.hydration

import com.syraren.drawing.common.Viewport
import com.syraren.drawing.primitives.Oval
import kotlin.jvm.internal.Ref

class LegendBorderOvalPlacement(
    private val oval: Oval,
    private val rightX: Ref.FloatRef,
    private val ovalsY: Float,
    private val holder: HydrationDrawingHolder
) : (Viewport) -> Unit {

    override operator fun invoke(viewport: Viewport) {
        oval.translate(rightX.element, -ovalsY)
        rightX.element += holder.legendIconDiameter
    }
}
