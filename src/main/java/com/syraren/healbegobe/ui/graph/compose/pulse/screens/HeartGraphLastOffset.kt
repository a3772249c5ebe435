/*
 * Exposes the drawing holder's last-offset lookup as a plain Int-to-Int function that takes a
 * width and passes it through unchanged.
 */
package com.syraren.healbegobe.ui.graph.compose.pulse.screens

import com.syraren.healbegobe.ui.graph.compose.pulse.HeartDrawingHolderCompose

class HeartGraphLastOffset(
    private val holder: HeartDrawingHolderCompose
) : (Int) -> Int {

    override fun invoke(width: Int): Int {
        return holder.getLastOffset(width)
    }
}
