/*
 * Sets up the fill path for one chart segment: it gets an id built from the index, a vertical
 * mirror, outline commands from the coordinates, and the negative fill paint.
 */
package com.syraren.healbegobe.ui.graph.hydration

import com.syraren.healbegobe.ui.graph.hydration.HydrationDrawingHolder.ChartCoords
import com.syraren.drawing.primitives.Path

internal class LowFillPath(
        private val index: Int,
        private val holder: HydrationDrawingHolder,
        private val coords: List<ChartCoords>
) : (Path) -> Unit {

    override fun invoke(path: Path): Unit = with(path) {
        // Segments with different indexes get distinct ids, for example lowFill_2.
        id = "lowFill_$index"
        // Mirrors along y, flipping the sign of every y value the outline commands produce.
        scale(1f, -1f)
        commands(LowFillCommands(this, coords))
        paint = holder.negativeFillPaint
    }
}
