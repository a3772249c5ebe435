/*
 * Moves the group up by the drawing viewport's top margin.
 */
package com.syraren.healbegobe.ui.graph.compose.hydration

import com.syraren.drawing.common.DrawingViewport
import com.syraren.drawing.common.Viewport
import com.syraren.drawing.primitives.Group

internal class HydrationDrawingHolderComposeWaterLossTranslateLambda(
    private val group: Group,
    private val viewport: DrawingViewport
) : Function1<Viewport, Unit> {
    override fun invoke(relative: Viewport) {
            group.translate(0f, -viewport.marginTop)
        }
    }
