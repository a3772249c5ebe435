/*
 * Draws text split at line breaks, one font height apart, and measures its widest line and total
 * height.
 */
package com.syraren.drawing.primitives

import android.graphics.Canvas
import com.syraren.drawing.common.Node
import com.syraren.drawing.common.SizeF

/**
 * Text split at line breaks, one line under the other, left aligned at the node origin.
 */
class MultiLineText : Node() {
    var text: String = ""

    private val lines: List<String>
        get() = text.split('\n')

    private val lineHeight: Float
        get() = paint.fontMetrics.let { it.descent - it.ascent }

    /**
     * Empty text splits into one empty line, giving width 0 and one line's height.
     */
    val size: SizeF
        get() = SizeF(lines.maxOf { paint.measureText(it) }, lineHeight * lines.size)

    override fun measuredWidth() = size.width

    override fun measuredHeight() = size.height

    override fun drawSelf(canvas: Canvas) {
        val ascent = paint.fontMetrics.ascent
        lines.forEachIndexed { index, line ->
            canvas.drawText(line, 0f, index * lineHeight - ascent, paint)
        }
    }
}
