/*
 * Configures a rectangle primitive for one skipped period: it gets an indexed id and the shared
 * skipped-period paint, is flipped vertically, and leaves its position and size to
 * SkippedPeriodViewport.
 */
package com.syraren.healbegobe.ui.graph.compose.sleep

import com.syraren.healbegobe.presentation.viewmodel.graph.SkippedPeriod
import com.syraren.drawing.primitives.Rect

internal class SkippedPeriodRect(
    private val index: Int,
    private val compose: SleepDrawingHolderCompose,
    private val skippedPeriod: SkippedPeriod,
    private val newStepWidth: Float
) : (Rect) -> Unit {

    override fun invoke(rect: Rect) {
        rect.id = "skippedPeriod_$index"
        rect.paint = compose.skippedPeriodPaint
        rect.scale(1f, -1f)
        rect.relative(SkippedPeriodViewport(skippedPeriod, rect, newStepWidth))
    }
}
