package com.syraren.healbegobe.ui.graph.compose.hydration

import com.syraren.drawing.common.Viewport

internal class StrokeViewportLambda(
    private val thisCommands: android.graphics.Path,
    private val coords: List<HydrationDrawingHolderCompose.ChartCoords>
) : Function1<Viewport, Unit> {
    override fun invoke(
        viewport: Viewport
    ) {
        // Closed shape: up from the baseline, through every point, back down to the baseline
        thisCommands.moveTo(viewport.getVpX(coords[0].x), 0f)
        // Coords must not be empty, or coords[0] throws.
        thisCommands.lineTo(viewport.getVpX(coords[0].x), viewport.getVpY(coords[0].y))

        // Starts at 1 because the first point is drawn above. A single point gives a zero-width
        // shape.
        coords.listIterator(1).forEach {
            thisCommands.lineTo(viewport.getVpX(it.x), viewport.getVpY(it.y))
        }

        thisCommands.lineTo(viewport.getVpX(coords[coords.lastIndex].x), 0f)
        thisCommands.close()
    }
}
