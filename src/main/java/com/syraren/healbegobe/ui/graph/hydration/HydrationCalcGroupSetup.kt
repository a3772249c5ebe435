/*
 * Configures the group of calculated hydration points. It tags the group "calc_<index>", mirrors
 * its y axis and attaches HydrationPointsLayout, which fills it with dots from coords for a
 * viewport.
 */
package com.syraren.healbegobe.ui.graph.hydration

import com.syraren.drawing.primitives.Group

internal class HydrationCalcGroupSetup(
    private val index: Int,
    private val coords: List<HydrationDrawingHolder.ChartCoords>,
    private val holder: HydrationDrawingHolder,
) : (Group) -> Unit {
    override fun invoke(group: Group) {
        group.id = "calc_$index"

        // Flip the Y axis
        group.scale(1f, -1f)
        group.relative(HydrationPointsLayout(group, coords, holder))
    }
}
