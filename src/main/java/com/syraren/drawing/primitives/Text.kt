package com.syraren.drawing.primitives

import android.graphics.Canvas
import com.syraren.drawing.common.Node
import com.syraren.drawing.common.SizeF

/**
 * One line of text whose top left corner is at the node origin.
 */
class Text : Node() {
    var text: String = ""

    /**
     * The text's width and line height with the current paint.
     */
    val size: SizeF
        get() {
            val metrics = paint.fontMetrics
            return SizeF(paint.measureText(text), metrics.descent - metrics.ascent)
        }

    @JvmName("assignText")
    fun setText(value: String) {
        text = value
    }

    override fun measuredWidth() = size.width

    override fun measuredHeight() = size.height

    override fun drawSelf(canvas: Canvas) {
        canvas.drawText(text, 0f, -paint.fontMetrics.ascent, paint)
    }
}
