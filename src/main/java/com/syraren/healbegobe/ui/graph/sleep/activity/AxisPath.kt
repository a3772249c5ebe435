/*
 * Configures one vertical border path with an indexed id and the holder's border paint, and defers
 * its line geometry to a viewport-relative callback.
 */
package com.syraren.healbegobe.ui.graph.sleep.activity

import com.syraren.healbegobe.presentation.viewmodel.graph.SleepVerticalAxis
import com.syraren.drawing.primitives.Path

internal class AxisPath(
    private val index: Int,
    private val holder: SleepDrawingHolder,
    private val axis: SleepVerticalAxis,
    private val heightFromXAxis: Float
) : (Path) -> Unit {

    override fun invoke(path: Path) {
        with(path) {
            // Distinct indexes give distinct ids, e.g. index 2 yields "border_2".
            id = "border_$index"
            paint = holder.borderPaint
            relative(AxisPathRelative(path, axis, holder, heightFromXAxis))
        }
    }
}
