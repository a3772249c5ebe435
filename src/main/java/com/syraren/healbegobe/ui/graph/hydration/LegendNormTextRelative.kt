/*
 * Places the norm legend text after a shared horizontal cursor, then moves that cursor past it so
 * later legend items line up to its right.
 */
package com.syraren.healbegobe.ui.graph.hydration

import com.syraren.drawing.common.Viewport
import com.syraren.drawing.primitives.Text
import kotlin.jvm.internal.Ref

internal class LegendNormTextRelative(
        private val text: Text,
        private val rightX: Ref.FloatRef,
        private val holder: HydrationDrawingHolder
) : (Viewport) -> Unit {

    override fun invoke(relative: Viewport) {
        // Uses the cursor before advancing it, and shifts the text by its own negative height on
        // y.
        text.translate(rightX.element + holder.legendTextStartPadding, -text.size.height)
        // The width comes from legendNormText measured with this text's paint; cursor 40, paddings
        // 4 and 8 and width 60 give 112.
        rightX.element += holder.legendTextStartPadding +
                text.paint.measureText(holder.legendNormText) +
                holder.legendTextEndPadding
    }
}
