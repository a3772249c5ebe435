/*
 * Sets an end-time label's text and paint, then leaves its placement to
 * TextBoxEndFallbackRelative.
 */
package com.syraren.healbegobe.ui.graph.sleep.activity

import android.graphics.Paint
import com.syraren.drawing.primitives.Text
import kotlin.jvm.internal.Ref.FloatRef

internal class TextBoxEndFallback(
    private val endText: String,
    private val textPaint: Paint,
    private val endTextLeft: FloatRef,
    private val endTextTop: Float
) : (Text) -> Unit {
    override fun invoke(text: Text) {
        with(text) {
            this.text = endText
            this.paint = textPaint
            // The FloatRef is passed, not its value, so the left edge is read only when the
            // viewport callback runs.
            relative(TextBoxEndFallbackRelative(text, endTextLeft, endTextTop))
        }
    }
}
