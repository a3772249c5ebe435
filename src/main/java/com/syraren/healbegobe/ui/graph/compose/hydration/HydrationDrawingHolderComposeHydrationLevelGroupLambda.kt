/*
 * Fills a group with a row of evenly spaced ovals running from the first coordinate's X to the
 * last coordinate's X, for whatever viewport is given.
 */
package com.syraren.healbegobe.ui.graph.compose.hydration

import com.syraren.healbegobe.ui.graph.compose.hydration.HydrationDrawingHolderCompose.ChartCoords
import com.syraren.drawing.common.Viewport
import com.syraren.drawing.primitives.Group
import com.syraren.drawing.primitives.oval
import kotlin.jvm.internal.Ref

internal class HydrationDrawingHolderComposeHydrationLevelGroupLambda(
    private val group: Group,
    private val coords: List<ChartCoords>,
    private val holder: HydrationDrawingHolderCompose
): Function1<Viewport, Unit> {

    /**
     * coords must not be empty, because coords[0] is read.
     */
    override fun invoke(relative: Viewport) {
            // Clearing first keeps a repeated layout from stacking a second row of ovals on top of
            // the old one.
            group.removeAll()
            // The oval lambda holds this same reference and reads its value when it runs.
            val currentX = Ref.FloatRef()
            currentX.element = relative.getVpX(coords[0].x)
            // Stopping one diameter short of the last X keeps the final oval inside the span; if
            // this limit is at or before the start, no ovals are drawn.
            val limitX = relative.getVpX(coords[coords.lastIndex].x) - holder.pointDiameter
            // With a diameter of 6 and a stroke width of 1, the offset is 3 - 2 = 1.
            val offset = holder.pointDiameter / 2f - holder.calcPaint.strokeWidth * 2f
            while (currentX.element < limitX) {
                group.oval(HydrationDrawingHolderComposeHydrationLevelOvalLambda(currentX, offset, holder))
                // With a diameter of 6, an interval of 4, a start of 0 and a limit of 94, ovals
                // start at 0, 10 and so on up to 90, which makes ten in all.
                currentX.element += holder.pointDiameter + holder.pointInterval
            }
        }
    }
