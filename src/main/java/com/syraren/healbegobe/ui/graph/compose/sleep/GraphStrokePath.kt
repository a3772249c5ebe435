/*
 * Configures the stroke Path for one episode: id stroke_<index>, the holder's graphStrokePaint, a
 * shift of -boxHeight and a vertical flip. It then attaches a viewport callback that fills in the
 * polyline.
 */
package com.syraren.healbegobe.ui.graph.compose.sleep

import com.syraren.healbegobe.presentation.viewmodel.graph.SleepChartCoord
import com.syraren.drawing.primitives.Path

internal class GraphStrokePath(
        private val index: Int,
        private val holder: SleepDrawingHolderCompose,
        private val coords: List<SleepChartCoord>
) : Function1<Path, Unit> {

    override fun invoke(it: Path) {
        it.id = "stroke_$index"
        it.paint = holder.graphStrokePaint
        // The fill outline instead adds boxHeight to each point's y, so the two paths differ in
        // where that offset is applied.
        it.translate(0f, -holder.boxHeight)
        // Flip vertically so that larger values are drawn higher
        it.scale(1f, -1f)
        it.relative(GraphStrokeViewport(it, coords))
    }
}
