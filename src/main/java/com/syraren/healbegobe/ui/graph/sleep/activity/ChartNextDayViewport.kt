/*
 * Moves the group up by the viewport's top margin, into the space that margin reserves above the
 * plot.
 */
package com.syraren.healbegobe.ui.graph.sleep.activity

import com.syraren.drawing.common.DrawingViewport
import com.syraren.drawing.primitives.Group

internal class ChartNextDayViewport(
    private val group: Group,
) : (DrawingViewport) -> Unit by({ viewport: DrawingViewport ->
    group.translate(x = 0f, y = -viewport.marginTop)
})
