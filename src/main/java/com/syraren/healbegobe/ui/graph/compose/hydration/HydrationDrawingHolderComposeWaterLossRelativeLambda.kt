/*
 * Passes the drawing viewport on to a relative callback that shifts the group.
 */
package com.syraren.healbegobe.ui.graph.compose.hydration

import com.syraren.drawing.common.DrawingViewport
import com.syraren.drawing.primitives.Group

internal class HydrationDrawingHolderComposeWaterLossRelativeLambda(
    private val group: Group
): Function1<DrawingViewport, Unit> {

    override fun invoke(viewport: DrawingViewport) {
        group.relative(HydrationDrawingHolderComposeWaterLossTranslateLambda(group, viewport))
    }
}
