/*
 * Viewport callback that offsets the legend group along y by the viewport height and leaves x
 * unchanged.
 */
package com.syraren.healbegobe.ui.graph.hydration

import com.syraren.drawing.common.Viewport
import com.syraren.drawing.primitives.Group

internal class LegendGroupTranslate(
        private val group: Group
) : (Viewport) -> Unit {

    override fun invoke(relative: Viewport) {
        group.translate(0f, relative.vpHeight)
    }
}
