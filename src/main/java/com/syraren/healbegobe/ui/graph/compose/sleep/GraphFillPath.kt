/*
 * Sets up the fill Path for one sleep episode: an id from the index, the holder's fillPaint and a
 * vertical flip. It then adds a viewport callback that supplies the outline commands.
 */
package com.syraren.healbegobe.ui.graph.compose.sleep

import com.syraren.healbegobe.presentation.viewmodel.graph.SleepChartCoord
import com.syraren.drawing.primitives.Path

internal class GraphFillPath(
        private val index: Int,
        private val holder: SleepDrawingHolderCompose,
        private val coords: List<SleepChartCoord>
) : Function1<Path, Unit> {

    override fun invoke(it: Path) {
        // Example: index 3 gives the id sleep_episode_3.
        it.id = "sleep_episode_$index"
        it.paint = holder.fillPaint
        // Flip vertically so that larger values are drawn higher
        it.scale(1f, -1f)
        it.relative(GraphFillViewport(it, coords, holder))
    }
}
