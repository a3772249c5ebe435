/*
 * Turns a chart coordinate into a pixel X on the full graph width and stores it in the holder,
 * keyed by daysBack.
 */
package com.syraren.healbegobe.ui.graph.compose.hydration

import com.syraren.healbegobe.ui.graph.compose.hydration.HydrationDrawingHolderCompose.ChartCoords
import com.syraren.drawing.common.DrawingViewport

internal class HydrationDrawingHolderComposeCreateChartLastCoordsLambda(
    private val holder: HydrationDrawingHolderCompose,
    private val daysBack: Int,
    private val lastCoords: ChartCoords
): Function1<DrawingViewport, Unit> {

    override fun invoke(viewport: DrawingViewport) {
        // X is scaled from viewport.width onto the width left between the two margins and then
        // shifted by the left margin; with margin 10, graphWidth 300, x 140 and width 280 this
        // gives 10 + 280 * 140 / 280 = 150.
        val lastXCoord =
            viewport.marginHorizontal +
                    (holder.graphWidth - viewport.marginHorizontal * 2) * lastCoords.x / viewport.width
        // toInt drops the fraction, and a later call with the same daysBack replaces the stored
        // value.
        holder.lastCoordsMap[daysBack] = lastXCoord.toInt()
    }
}
