/*
 * Adapts a day's chart to a function from a starting x position to a Drawable. Each call forwards
 * the day's offset, energy series and meals to getChart, together with the fixed min and max
 * bounds.
 */
package com.syraren.healbegobe.ui.graph.compose.energy.screens

import android.graphics.drawable.Drawable

import com.syraren.healbegobe.presentation.viewmodel.graph.EnergyDayViewData
import com.syraren.healbegobe.ui.graph.compose.energy.EnergyDrawingHolderCompose

internal class EnergyChartDrawable(
    private val dayData: EnergyDayViewData,
    private val drawingHolder: EnergyDrawingHolderCompose,
    private val min: Float,
    private val max: Float
) : Function1<Float, Drawable> {
    /**
     * Only startX changes between calls, so every chart drawn from this instance shares the same
     * min and max value range.
     */
    override fun invoke(startX: Float): Drawable {
        return drawingHolder.getChart(
            dayData.daysBack,
            dayData.energyData,
            dayData.meals,
            min,
            max,
            startX
        )
    }
}
