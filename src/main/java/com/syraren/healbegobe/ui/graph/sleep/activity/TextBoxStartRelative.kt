/*
 * Places a start label one iconsMargin past the end label's top plus the end label's height, at
 * the shared left edge.
 */
package com.syraren.healbegobe.ui.graph.sleep.activity

import com.syraren.drawing.common.Viewport
import com.syraren.drawing.primitives.Text
import kotlin.jvm.internal.Ref.FloatRef

internal class TextBoxStartRelative(
    private val endTextTop: Float,
    private val holder: SleepDrawingHolder,
    private val endTextHeight: Float,
    private val text: Text,
    private val startTextLeft: FloatRef
) : (Viewport) -> Unit {

    override fun invoke(relative: Viewport) {
        // E.g. endTextTop 40, iconsMargin 4 and endTextHeight 12 give textY 56, which is negated
        // before translating.
        val textY = endTextTop + holder.iconsMargin + endTextHeight
        text.translate(startTextLeft.element, vpY = -textY)
    }

}
