package com.syraren.healbegobe.ui.graph.sleep.activity

import com.syraren.healbegobe.presentation.viewmodel.graph.SleepBorder
import com.syraren.healbegobe.presentation.viewmodel.graph.SleepVerticalAxis
import com.syraren.drawing.common.Viewport
import com.syraren.drawing.common.dpi

internal class AxisPathCommands(
    private val relative: Viewport,
    private val axis: SleepVerticalAxis,
    private val holder: SleepDrawingHolder,
    private val heightFromXAxis: Float
) : (android.graphics.Path) -> Unit {

    /**
     * axis must be a SleepBorder; any other SleepVerticalAxis throws ClassCastException.
     */
    override fun invoke(commands: android.graphics.Path) {
        // Shift right by the part of the border stroke that is wider than one dpi
        val width = with(relative) { getVpX((axis as SleepBorder).x) + (if (holder.borderPaint.strokeWidth > dpi) holder.borderPaint.strokeWidth - dpi else 0f) }
        // A negative y ends the line at heightFromXAxis, otherwise at the box top minus the chart stroke width
        val height = if ((axis as SleepBorder).y < 0) heightFromXAxis else with(relative) { getVpY((axis as SleepBorder).y) + holder.boxHeight - holder.chartStrokePaint.strokeWidth }
        // The line starts on the x axis at 0 and rises, since a negative y is up.
        commands.moveTo(width, 0f)
        commands.lineTo(width, -height)
    }
}
