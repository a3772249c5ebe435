/*
 * Sizes and places a Rect just right of the end label's text: one iconsMargin past the text's
 * right edge, iconsSize wide, and textHeight minus two margins tall. Its y depends on textTop and,
 * while isIntersect is set, on moveToTop.
 */
package com.syraren.healbegobe.ui.graph.compose.sleep

import com.syraren.drawing.primitives.Rect
import kotlin.jvm.internal.Ref

internal class EndTextBoxTrailingIconRect(
        private val textWidth: Float,
        private val holder: SleepDrawingHolderCompose,
        private val textHeight: Float,
        private val textLeft: Float,
        private val textTop: Float,
        private val isIntersect: Ref.BooleanRef,
        private val moveToTop: Float
) : Function1<Rect, Unit> {

    override fun invoke(it: Rect) {
        it.relative {
            // Example: textLeft 10, textWidth 60 and iconsMargin 4 give x = 74.
            it.x = textLeft + textWidth + holder.iconsMargin
            // Example: textTop 50 gives y = -50, or -40 with moveToTop 10 while the flag is set.
            it.y = -textTop + (if (isIntersect.element) moveToTop else 0f)
            it.width = holder.iconsSize.toFloat()
            it.height = textHeight - holder.iconsMargin * 2
        }
    }
}
