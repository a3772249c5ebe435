/*
 * Sets up one group of dots along a hydration level series.
 */
package com.syraren.healbegobe.ui.graph.compose.hydration

import com.syraren.healbegobe.ui.graph.compose.hydration.HydrationDrawingHolderCompose.ChartCoords
import com.syraren.drawing.primitives.Group

internal class HydrationDrawingHolderComposeHydrationLevelCalcLambda(
    private val index: Int,
    private val coords: List<ChartCoords>,
    private val holder: HydrationDrawingHolderCompose
): Function1<Group, Unit> {

    override fun invoke(group: Group) {
        // Tags the group as "calc_" plus the index, so each series gets its own id.
        group.id = "calc_" + index
        // Flip the group vertically
        group.scale(1f, -1f)
        // The dots are rebuilt in the relative callback, where the viewport used to place them is
        // known.
        group.relative(
            HydrationDrawingHolderComposeHydrationLevelGroupLambda(group, coords, holder)
        )
    }
}
