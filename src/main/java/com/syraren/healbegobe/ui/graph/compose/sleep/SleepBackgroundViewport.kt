/*
 * Stretches a background rectangle over the whole relative viewport, offset on the y axis by the
 * holder's boxHeight.
 */
package com.syraren.healbegobe.ui.graph.compose.sleep

import com.syraren.drawing.common.Viewport
import com.syraren.drawing.primitives.Rect

internal class SleepBackgroundViewport(
    private val rect: Rect,
    private val compose: SleepDrawingHolderCompose
) : (Viewport) -> Unit {

    override fun invoke(relative: Viewport) {
        rect.translate(0f, compose.boxHeight)
        rect.width = relative.vpWidth
        rect.height = relative.vpHeight
    }
}
