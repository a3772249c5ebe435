/*
 * Wraps the android.graphics.Path it receives, with coords, in a LowFillViewportLambda and passes
 * that to thisPath.relative, which takes a Viewport-consuming function.
 */
package com.syraren.healbegobe.ui.graph.compose.hydration

import com.syraren.drawing.primitives.Path

internal class LowFillCommandsLambda(
    private val thisPath: Path,
    private val coords: List<HydrationDrawingHolderCompose.ChartCoords>
) : Function1<android.graphics.Path, Unit> {
    override fun invoke(
        commands: android.graphics.Path
    ) {
        thisPath.relative(LowFillViewportLambda(commands, coords))
    }
}
