package com.syraren.healbegobe.presentation.viewmodel.graph

/**
 * The vertical line where a skipped period cuts the chart: x in minutes from the graph start, y
 * the chart level it reaches, or below zero to run down to the time axis.
 */
data class SleepBorder(val x: Float, val y: Float) : SleepVerticalAxis()
