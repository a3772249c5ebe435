/*
 * Maps a chart x coordinate to an integer position inside the horizontal margins. It stores the
 * result in holder.lastCoordsMap under daysBack, replacing any earlier value.
 */
package com.syraren.healbegobe.ui.graph.hydration

import com.syraren.drawing.common.DrawingViewport

internal class ChartLastCoordsPlacement(
    private val holder: HydrationDrawingHolder,
    private val daysBack: Int,
    private val lastCoords: HydrationDrawingHolder.ChartCoords,
) : (DrawingViewport) -> Unit {
    override fun invoke(viewport: DrawingViewport) {
        // Example: margin 10, graphWidth 200, x 50, width 100 gives 10 + 180 * 50 / 100 = 100.
        // toInt truncates the result.
        holder.lastCoordsMap[daysBack] = (viewport.marginHorizontal + (holder.graphWidth -
            2 * viewport.marginHorizontal) * lastCoords.x / viewport.width).toInt()
    }
}
