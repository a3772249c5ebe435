/*
 * Wraps one day's heart data, a drawing holder and a maximum value as a function from a horizontal
 * offset to a Drawable, so a caller only has to supply the offset.
 */
package com.syraren.healbegobe.ui.graph.compose.pulse.screens

import android.graphics.drawable.Drawable

import com.syraren.healbegobe.presentation.viewmodel.graph.HeartDayViewData
import com.syraren.healbegobe.ui.graph.compose.pulse.HeartDrawingHolderCompose

class HeartGraphChart(
    private val dayData: HeartDayViewData,
    private val drawingHolder: HeartDrawingHolderCompose,
    private val absoluteMax: Int
) : (Float) -> Drawable {

    /**
     * Each call asks the holder for a chart again, so nothing is cached here.
     */
    override fun invoke(offset: Float): Drawable {
        return drawingHolder.getChart(
            dayData.daysBack,
            dayData.heartData,
            dayData.sleeps,
            absoluteMax,
            offset
        )
    }
}
