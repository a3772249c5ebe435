/*
 * Sets up one low-fill Path: indexed id, y scale of -1, LowFillCommandsLambda outline,
 * negativeFillPaint.
 */
package com.syraren.healbegobe.ui.graph.compose.hydration

import com.syraren.drawing.primitives.Path

internal class LowFillPathLambda(
    private val index: Int,
    private val holder: HydrationDrawingHolderCompose,
    private val coords: List<HydrationDrawingHolderCompose.ChartCoords>
) : Function1<Path, Unit> {
    override fun invoke(
        path: Path
    ) {
        // Index 2 gives "lowFill_2", so each index gets its own id.
        path.id = "lowFill_$index"
        path.scale(1f, -1f)
        path.commands(LowFillCommandsLambda(path, coords))
        path.paint = holder.negativeFillPaint
    }
}
