/*
 * Places one oval of the dotted row at the shared current X and sizes it as a point with the calc
 * paint.
 */
package com.syraren.healbegobe.ui.graph.compose.hydration

import com.syraren.drawing.primitives.Oval
import kotlin.jvm.internal.Ref

internal class HydrationDrawingHolderComposeHydrationLevelOvalLambda(
    private val currentX: Ref.FloatRef,
    private val offset: Float,
    private val holder: HydrationDrawingHolderCompose
): Function1<Oval, Unit> {

    override fun invoke(oval: Oval) {
        // The same offset shifts the oval both across and down.
        oval.translate(currentX.element + offset, offset)
        oval.width = holder.pointDiameter
        oval.height = holder.pointDiameter
        oval.paint = holder.calcPaint
    }
}
