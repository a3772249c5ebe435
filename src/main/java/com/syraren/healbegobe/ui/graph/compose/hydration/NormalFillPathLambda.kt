/*
 * Sets up one normal-fill Path: indexed id, y scale of -1, NormalFillCommandsLambda outline,
 * positiveFillPaint.
 */
package com.syraren.healbegobe.ui.graph.compose.hydration

import com.syraren.drawing.primitives.Path

internal class NormalFillPathLambda(
    private val index: Int,
    private val holder: HydrationDrawingHolderCompose,
    private val coords: List<HydrationDrawingHolderCompose.ChartCoords>
) : Function1<Path, Unit> {
    override fun invoke(
        path: Path
    ) {
        path.id = "normalFill_$index"
        path.scale(1f, -1f)
        path.commands(NormalFillCommandsLambda(path, coords))
        // Only this paint and the id prefix set it apart from the low fill.
        path.paint = holder.positiveFillPaint
    }
}
