/*
 * Pairs an unsigned minute count with a percent, and exposes the minutes as an Int.
 */
package com.syraren.healbegobe.presentation.viewmodel.graph

data class PercentedDuration(val durationInMinutes: UInt, val percent: UByte) {
    val minutes get() = durationInMinutes.toInt()
}
