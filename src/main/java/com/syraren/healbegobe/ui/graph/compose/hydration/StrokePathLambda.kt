/*
 * Sets up one stroke Path: indexed id, y scale of -1, StrokeCommandsLambda open line through
 * coords, chartPaint.
 */
package com.syraren.healbegobe.ui.graph.compose.hydration

import com.syraren.drawing.primitives.Path

internal class StrokePathLambda(
    private val index: Int,
    private val holder: HydrationDrawingHolderCompose,
    private val coords: List<HydrationDrawingHolderCompose.ChartCoords>
) : Function1<Path, Unit> {
    override fun invoke(
        path: Path
    ) {
        path.id = "stroke_$index"
        path.scale(1f, -1f)
        path.commands(StrokeCommandsLambda(path, coords))
        // Like the fills, styled from the shared holder.
        path.paint = holder.chartPaint
    }
}
