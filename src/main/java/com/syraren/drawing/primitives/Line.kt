/*
 * Draws a straight segment with the node's paint between points set by from and to; both start at
 * the origin until set.
 */
package com.syraren.drawing.primitives

import android.graphics.Canvas
import android.graphics.PointF
import com.syraren.drawing.common.Node

class Line : Node() {
    private var start = PointF()
    private var end = PointF()

    override fun drawSelf(canvas: Canvas) {
        canvas.drawLine(start.x, start.y, end.x, end.y, paint)
    }

    fun from(x: Float, y: Float) {
        start = PointF(x, y)
    }

    fun to(x: Float, y: Float) {
        end = PointF(x, y)
    }
}
