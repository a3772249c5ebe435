/*
 * Configures the hydration stroke path. It tags the path "stroke_<index>", flips its y axis as the
 * calc group does, has HydrationStrokeSetup fill its commands, and strokes it with
 * chartStrokePaint.
 */
package com.syraren.healbegobe.ui.graph.hydration

import com.syraren.drawing.primitives.Path

internal class HydrationStrokePathSetup(
    private val index: Int,
    private val holder: HydrationDrawingHolder,
    private val coords: List<HydrationDrawingHolder.ChartCoords>,
) : (Path) -> Unit {
    override fun invoke(path: Path) {
        path.id = "stroke_$index"

        // Flip the Y axis
        path.scale(1f, -1f)
        path.commands(HydrationStrokeSetup(path, coords))
        path.paint = holder.chartStrokePaint
    }
}
