/*
 * Command callback for the normal fill path: it gets the Android path to fill and registers a
 * viewport callback, so the outline is built in viewport coordinates.
 */
package com.syraren.healbegobe.ui.graph.hydration

import android.graphics.Path as APath
import com.syraren.healbegobe.ui.graph.hydration.HydrationDrawingHolder.ChartCoords
import com.syraren.drawing.primitives.Path

internal class NormalFillCommands(
        private val path: Path,
        private val coords: List<ChartCoords>
) : (APath) -> Unit {

    override fun invoke(commands: APath) {
        path.relative(NormalFillRelativeCommands(commands, coords))
    }
}
