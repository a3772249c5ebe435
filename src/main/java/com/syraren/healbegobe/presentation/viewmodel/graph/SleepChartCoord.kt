package com.syraren.healbegobe.presentation.viewmodel.graph

/**
 * One point of the sleep chart: x in minutes from the graph start, y the level drawn there.
 */
data class SleepChartCoord(val x: Float, val y: Float)
