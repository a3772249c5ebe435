/*
 * Viewport callback that ignores the viewport and shifts the norm oval by the negated ovalsY, so
 * ovalsY 10 gives translate(0, -10).
 */
package com.syraren.healbegobe.ui.graph.hydration

import com.syraren.drawing.common.Viewport
import com.syraren.drawing.primitives.Oval

internal class LegendNormOvalRelative(
        private val oval: Oval,
        private val ovalsY: Float
) : (Viewport) -> Unit {

    override fun invoke(relative: Viewport) {
        oval.translate(0f, -ovalsY)
    }
}
