/*
 * Viewport callback that translates the end label Text by textLeft horizontally and by -textTop
 * vertically. When the shared isIntersect flag is set at the time it runs, it shifts the text a
 * further -moveToTop.
 */
package com.syraren.healbegobe.ui.graph.compose.sleep

import com.syraren.drawing.common.Viewport
import com.syraren.drawing.primitives.Text
import kotlin.jvm.internal.Ref

internal class EndTextBoxViewport(
        private val text: Text,
        private val textLeft: Float,
        private val textTop: Float,
        private val isIntersect: Ref.BooleanRef,
        private val moveToTop: Float
) : Function1<Viewport, Unit> {

    override fun invoke(it: Viewport) {
        // The if expression forms the whole right operand of the subtraction. Example: textTop 50
        // and moveToTop 10 give -60 while intersecting, -50 otherwise.
        text.translate(textLeft, -textTop - if (isIntersect.element) moveToTop else 0f)
    }
}
