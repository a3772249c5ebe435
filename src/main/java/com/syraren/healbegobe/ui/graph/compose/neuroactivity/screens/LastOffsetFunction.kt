/*
 * Turns the drawing holder's last-offset lookup into a plain function from days back to an offset.
 */
package com.syraren.healbegobe.ui.graph.compose.neuroactivity.screens

import com.syraren.healbegobe.ui.graph.compose.neuroactivity.NeuroDrawingHolderCompose

internal class LastOffsetFunction(
    private val drawingHolder: NeuroDrawingHolderCompose
) : (Int) -> Int {

    override fun invoke(daysBack: Int): Int {
        // Passes the value straight through with no caching.
        return drawingHolder.getLastOffset(daysBack)
    }

}
