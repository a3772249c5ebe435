/*
 * Adapts the holder's getChart to a Float-to-Drawable function by fixing one day's graph data and
 * days-back value, so callers supply only the float.
 */
package com.syraren.healbegobe.ui.graph.compose.sleep.screens

import android.graphics.drawable.Drawable

import com.syraren.healbegobe.presentation.viewmodel.graph.SleepDayViewData
import com.syraren.healbegobe.ui.graph.compose.sleep.SleepDrawingHolderCompose


internal class ChartDrawableLambda(private val drawingHolder: SleepDrawingHolderCompose, private val data: SleepDayViewData) :
    Function1<Float, Drawable> {
    override fun invoke(value: Float): Drawable {
        return drawingHolder.getChart(data.graphData, data.daysBack, value)
    }
}
