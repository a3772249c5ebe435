/*
 * Rebuilds the dotted line for a viewport. It clears the group, then adds ovals spaced
 * pointDiameter + pointInterval apart, starting at the first coordinate's x and stopping before
 * the last.
 */
package com.syraren.healbegobe.ui.graph.hydration

import com.syraren.drawing.common.Viewport
import com.syraren.drawing.primitives.Group
import com.syraren.drawing.primitives.oval
import kotlin.jvm.internal.Ref

internal class HydrationPointsLayout(
    private val group: Group,
    private val coords: List<HydrationDrawingHolder.ChartCoords>,
    private val holder: HydrationDrawingHolder,
) : (Viewport) -> Unit {
    override fun invoke(viewport: Viewport) {
        // Clearing first keeps repeated layouts from stacking up extra dots.
        group.removeAll()
        val currentX = Ref.FloatRef()

        currentX.element = viewport.getVpX(coords[0].x)

        // coords must be non-empty. Stopping one diameter short keeps dots from passing the last
        // x. For example, start 0, last 100, diameter 4 and interval 6 give dots at 0, 10 … 90.
        val end = viewport.getVpX(coords[coords.lastIndex].x) - holder.pointDiameter
        val offset = holder.pointDiameter / 2

        // Dotted line: one point per step from the first to the last coordinate
        while (currentX.element < end) {
            group.oval(HydrationPointOvalSetup(currentX, offset, holder))

            currentX.element += holder.pointDiameter + holder.pointInterval
        }
    }
}
