package com.syraren.drawing.primitives

import android.graphics.Canvas
import com.syraren.drawing.common.Node

class Path : Node() {
    private var path = android.graphics.Path()

    override fun drawSelf(canvas: Canvas) {
        canvas.drawPath(path, paint)
    }

    /**
     * Bounds without commands draw a line from the min edges to the max edges.
     */
    override fun applyBounds(width: Float?, height: Float?) {
        if (!path.isEmpty) return
        path = android.graphics.Path().apply {
            moveTo(0f, 0f)
            lineTo(width ?: 0f, height ?: 0f)
        }
    }

    /**
     * Builds a fresh path, replacing any earlier commands; it is swapped in only after init
     * returns.
     */
    fun commands(init: android.graphics.Path.() -> Unit) {
        val path = android.graphics.Path()
        path.init()
        this.path = path
    }

}
