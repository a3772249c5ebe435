/*
 * Traces the coordinates as a polyline into the given Path, using viewport positions.
 */
package com.syraren.healbegobe.ui.graph.compose.hydration

import android.graphics.Path
import com.syraren.healbegobe.ui.graph.compose.hydration.HydrationDrawingHolderCompose.ChartCoords
import com.syraren.drawing.common.Viewport

internal class HydrationDrawingHolderComposeHydrationLevelPathLambda(
    private val path: Path,
    private val coords: List<ChartCoords>
): Function1<Viewport, Unit> {

    override fun invoke(relative: Viewport) {
            // Throws on an empty list; with a single coordinate, only this move is recorded.
            path.moveTo(relative.getVpX(coords[0].x), relative.getVpY(coords[0].y))
            // The iterator starts at 1 because the first point was already used by moveTo.
            coords.listIterator(1).forEach { coord ->
                path.lineTo(relative.getVpX(coord.x), relative.getVpY(coord.y))
            }
        }
}
