/*
 * Pairs nullable integer height with float weight, both visible only within the module.
 */
package com.syraren.googlefit.data.internal

data class GFBodyMeasurements(
    internal val height: Int?,
    internal val weight: Float?
)
