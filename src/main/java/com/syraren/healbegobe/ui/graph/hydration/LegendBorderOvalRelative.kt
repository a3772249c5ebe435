package com.syraren.healbegobe.ui.graph.hydration

import com.mytoolbox.canvasdsl.common.Viewport
import com.mytoolbox.canvasdsl.primitives.Oval

internal class LegendBorderOvalRelative(
        private val oval: Oval,
        private val ovalsY: Float
) : (Viewport) -> Unit {

    override fun invoke(relative: Viewport) {
        // Only a vertical offset; x stays independent of rightX.
        oval.translate(0f, -ovalsY)
    }
}
