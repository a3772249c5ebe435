/*
 * Sets a start label's text and paint for the case where the start and end labels sit close
 * together. It hands the end label's top and height to TextBoxStartRelative, which places the
 * start label beyond the end label.
 */
package com.syraren.healbegobe.ui.graph.sleep.activity

import android.graphics.Paint
import com.syraren.drawing.primitives.Text
import kotlin.jvm.internal.Ref.FloatRef

internal class TextBoxStartLabel(
    private val startText: String,
    private val textPaint: Paint,
    private val endTextTop: Float,
    private val holder: SleepDrawingHolder,
    private val endTextHeight: Float,
    private val startTextLeft: FloatRef
) : (Text) -> Unit {

    override fun invoke(text: Text) {
        with(text) {
            this.text = startText
            this.paint = textPaint
            // startTextLeft stays a FloatRef, so the x used at translate time is whatever the
            // layout left in it.
            relative(
                TextBoxStartRelative(
                    endTextTop,
                    holder,
                    endTextHeight,
                    text,
                    startTextLeft
                )
            )
        }
    }
}
