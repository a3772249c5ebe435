package com.syraren.healbegobe.ui.graph.compose.hydration

import com.syraren.drawing.common.Viewport

internal class StrokeViewportLambda(
    private val thisCommands: android.graphics.Path,
    private val coords: List<HydrationDrawingHolderCompose.ChartCoords>
) : Function1<Viewport, Unit> {
    override fun invoke(
        viewport: Viewport
    ) {
        // Open line: only the curve through every point, no baseline or vertical edges
        thisCommands.moveTo(viewport.getVpX(coords[0].x), viewport.getVpY(coords[0].y))
        // Coords must not be empty, or coords[0] throws.
        thisCommands.lineTo(viewport.getVpX(coords[0].x), viewport.getVpY(coords[0].y))

        // Starts at 1 because the first point is drawn above. A single point gives a zero-length
        // line.
        coords.listIterator(1).forEach {
            thisCommands.lineTo(viewport.getVpX(it.x), viewport.getVpY(it.y))
        }
    }
}
