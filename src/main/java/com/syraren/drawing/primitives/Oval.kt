package com.syraren.drawing.primitives

import android.graphics.Canvas
import com.syraren.drawing.common.Node

/**
 * An oval in the box from the node origin to (width, height).
 */
class Oval : Node() {
    var width: Float = 0f
    var height: Float = 0f

    override fun applyBounds(width: Float?, height: Float?) {
        width?.let { this.width = it }
        height?.let { this.height = it }
    }

    override fun drawSelf(canvas: Canvas) {
        canvas.drawOval(0f, 0f, width, height, paint)
    }
}
