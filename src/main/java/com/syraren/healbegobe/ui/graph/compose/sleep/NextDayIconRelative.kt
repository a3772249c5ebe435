/*
 * Translates the group by the negated viewport top margin and leaves x unchanged. A marginTop of
 * 108 gives y = -108.
 */
package com.syraren.healbegobe.ui.graph.compose.sleep

import com.syraren.drawing.common.DrawingViewport
import com.syraren.drawing.primitives.Group

class NextDayIconRelative(
    private val group: Group,
) : (DrawingViewport) -> Unit {
    override fun invoke(viewport: DrawingViewport) {
        group.translate(
            x = 0f,
            y = -(viewport.marginTop)
        )
    }
}
