/*
 * Sizes, rounds, positions and paints a padded background rectangle around a block of text when
 * invoked with a viewport. It lifts the rectangle by moveToTop if the shared intersect flag is set
 * at that moment.
 */
package com.syraren.healbegobe.ui.graph.compose.sleep

import com.syraren.drawing.common.Viewport
import com.syraren.drawing.primitives.Rect
import kotlin.jvm.internal.Ref

internal class TextBoxViewport(
    private val rect: Rect,
    private val textWidth: Float,
    private val holder: SleepDrawingHolderCompose,
    private val textHeight: Float,
    private val textLeft: Float,
    private val textTop: Float,
    private val isIntersect: Ref.BooleanRef,
    private val moveToTop: Float
) :
    kotlin.Function1<Viewport, kotlin.Unit> {
    operator override fun invoke(
        viewport: Viewport
    ) {
        // The padding is added on both sides, so text 100 wide with padding 8 gives a rect 116
        // wide.
        rect.width = textWidth + 2 * holder.sleepLabelShapePadding
        rect.height = textHeight + 2 * holder.sleepLabelShapePadding
        // Height is already set here, so the half-height radius in TextBoxCorners uses the padded
        // height.
        rect.roundedCorners(TextBoxCorners(rect))
        // Y is negated and pulled up by the padding, so textTop 50, padding 8 and moveToTop 30 on
        // intersection give -88.
        rect.translate(
            textLeft - holder.sleepLabelShapePadding,
            -textTop - holder.sleepLabelShapePadding - (if (isIntersect.element) moveToTop else 0f)
        )
        rect.paint = holder.textBackgroundPaint
    }
}
