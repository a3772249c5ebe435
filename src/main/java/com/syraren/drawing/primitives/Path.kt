package com.syraren.drawing.primitives

import android.graphics.Canvas
import com.syraren.drawing.common.Node

class Path : Node() {
    private var path = android.graphics.Path()

    override fun drawSelf(canvas: Canvas) {
        canvas.drawPath(path, paint)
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
