/*
 * Traces the hydration polyline into an android.graphics.Path. It moves to the first coordinate,
 * then adds a line to each later one, all converted through the viewport.
 */
package com.syraren.healbegobe.ui.graph.hydration

import android.graphics.Path
import com.syraren.drawing.common.Viewport

internal class HydrationStrokeCommands(
    private val commands: Path,
    private val coords: List<HydrationDrawingHolder.ChartCoords>,
) : (Viewport) -> Unit {
    override fun invoke(viewport: Viewport) {
        commands.moveTo(viewport.getVpX(coords[0].x), viewport.getVpY(coords[0].y))

        // Iteration starts at index 1 because the first point was used by moveTo. A single point
        // adds no segment, and an empty list throws at coords[0].
        coords.listIterator(1).forEach { coords: HydrationDrawingHolder.ChartCoords ->
            commands.lineTo(viewport.getVpX(coords.x), viewport.getVpY(coords.y))
        }
    }
}
