/*
 * Binds one day's data to the drawing holder so that the chart drawable can later be asked for
 * with only a scale.
 */
package com.syraren.healbegobe.ui.graph.compose.neuroactivity.screens

import android.graphics.drawable.Drawable
import com.syraren.healbegobe.presentation.viewmodel.graph.NeuroDayViewData
import com.syraren.healbegobe.ui.graph.compose.neuroactivity.NeuroDrawingHolderCompose

internal class ChartDrawableFunction(
    private val dayData: NeuroDayViewData,
    private val drawingHolder: NeuroDrawingHolderCompose
) : (Float) -> Drawable {

    override fun invoke(scale: Float): Drawable {
        // The day offset, neuro samples and sleeps all come from the captured dayData, so only
        // scale changes between calls.
        return drawingHolder.getChart(dayData.daysBack, dayData.neuroData, dayData.sleeps, scale)
    }

}
