/*
 * Puts the normal-level string and the legend text paint on a text and attaches a
 * LegendNormTextPlacement that shares the running x.
 */
package com.syraren.healbegobe.ui.graph.hydration

import com.syraren.drawing.primitives.Text
import kotlin.jvm.internal.Ref

class LegendNormTextStyle(
    private val holder: HydrationDrawingHolder,
    private val rightX: Ref.FloatRef
) : (Text) -> Unit {
    override operator fun invoke(text: Text) {
        text.text = holder.legendNormText
        text.paint = holder.legendTextPaint
        text.relative(LegendNormTextPlacement(text, rightX, holder))
    }
}
