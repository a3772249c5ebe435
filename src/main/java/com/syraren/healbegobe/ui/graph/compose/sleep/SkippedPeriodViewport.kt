/*
 * Sizes and places a skipped-period rectangle from the relative viewport: it starts one unit right
 * of the period's start x and is newStepWidth wide, or reaches the viewport's right edge when the
 * period is at the end.
 */
package com.syraren.healbegobe.ui.graph.compose.sleep

import com.syraren.healbegobe.presentation.viewmodel.graph.SkippedPeriod
import com.syraren.drawing.common.Viewport
import com.syraren.drawing.primitives.Rect

internal class SkippedPeriodViewport(
    private val skippedPeriod: SkippedPeriod,
    private val rect: Rect,
    private val newStepWidth: Float
) : (Viewport) -> Unit {

    override fun invoke(relative: Viewport) {
        val newX = relative.getVpX(skippedPeriod.start) + 1f
        rect.translate(newX, 0f)
        rect.width = if (skippedPeriod.atTheEnd) relative.vpWidth - newX else newStepWidth
        rect.height = relative.vpHeight
    }
}
