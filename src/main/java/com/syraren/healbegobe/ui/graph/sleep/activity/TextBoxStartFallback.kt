/*
 * Sets a start-time label's text and paint, then leaves its placement to
 * TextBoxStartFallbackRelative.
 */
package com.syraren.healbegobe.ui.graph.sleep.activity

import android.graphics.Paint
import com.syraren.drawing.primitives.Text
import kotlin.jvm.internal.Ref.FloatRef

internal class TextBoxStartFallback(
    private val startText: String,
    private val textPaint: Paint,
    private val startTextLeft: FloatRef,
    private val startTextTop: Float
) : (Text) -> Unit {
    override fun invoke(text: Text) {
        with(text) {
            this.text = startText
            this.paint = textPaint
            // The FloatRef is passed, not its value, so the left edge is read only when the
            // viewport callback runs.
            relative(TextBoxStartFallbackRelative(text, startTextLeft, startTextTop))
        }
    }
}
