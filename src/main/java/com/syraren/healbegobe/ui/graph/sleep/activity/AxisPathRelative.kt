/*
 * Bridges a path's viewport callback to its command callback: once the viewport arrives, it is
 * wrapped with the axis, holder and height into AxisPathCommands.
 */
package com.syraren.healbegobe.ui.graph.sleep.activity

import com.syraren.healbegobe.presentation.viewmodel.graph.SleepVerticalAxis
import com.syraren.drawing.common.Viewport
import com.syraren.drawing.primitives.Path

internal class AxisPathRelative(
    private val path: Path,
    private val axis: SleepVerticalAxis,
    private val holder: SleepDrawingHolder,
    private val heightFromXAxis: Float
) : (Viewport) -> Unit {

    override fun invoke(relative: Viewport) {
        path.commands(AxisPathCommands(relative, axis, holder, heightFromXAxis))
    }
}
