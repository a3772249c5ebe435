/*
 * Places the alarm count text at x and at the negated y, lowered by twice the label padding. It is
 * lifted further by moveToTop when the shared flag is set.
 */
package com.syraren.healbegobe.ui.graph.compose.sleep

import com.syraren.drawing.common.Viewport
import com.syraren.drawing.primitives.Text
import kotlin.jvm.internal.Ref

class EndTextCountRelative(
    private val text: Text,
    private val x: Float,
    private val y: Float,
    private val holder: SleepDrawingHolderCompose,
    private val isIntersect: Ref.BooleanRef,
    private val moveToTop: Float,
) : (Viewport) -> Unit {
    override fun invoke(viewport: Viewport) {
        // Example: y 25, padding 6, flag clear give y -37.
        text.translate(
            x = x,
            y = -y - holder.sleepLabelShapePadding * 2f - (if (isIntersect.element) moveToTop else 0f)
        )
    }
}
