/*
 * Positions a start label from the viewport callback: x is the shared FloatRef's current element,
 * and y is startTextTop negated.
 */
package com.syraren.healbegobe.ui.graph.sleep.activity

import com.syraren.drawing.common.Viewport
import com.syraren.drawing.primitives.Text
import kotlin.jvm.internal.Ref.FloatRef

internal class TextBoxStartFallbackRelative(
    private val text: Text,
    private val startTextLeft: FloatRef,
    private val startTextTop: Float
) : (Viewport) -> Unit {
    override fun invoke(relative: Viewport) {
        text.translate(startTextLeft.element, vpY = -startTextTop)
    }
}
