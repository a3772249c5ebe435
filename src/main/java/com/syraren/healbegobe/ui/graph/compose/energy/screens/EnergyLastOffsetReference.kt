/*
 * Exposes getLastOffset on the drawing holder as a function of int to int, taking a days-back
 * count and returning the holder's result unchanged.
 */
package com.syraren.healbegobe.ui.graph.compose.energy.screens

import com.syraren.healbegobe.ui.graph.compose.energy.EnergyDrawingHolderCompose

internal class EnergyLastOffsetReference(
    private val drawingHolder: EnergyDrawingHolderCompose
) : Function1<Int, Int> {
    override fun invoke(daysBack: Int): Int {
        return drawingHolder.getLastOffset(daysBack)
    }
}
