/*
 * A horizontal span on the sleep chart, whose width is endX minus startX.
 */
package com.syraren.healbegobe.presentation.viewmodel.graph

data class SleepBottomBox(
    val startX: Float,
    private val endX: Float
) {
    fun width() = endX - startX
}
