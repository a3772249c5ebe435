/*
 * Draws an Android path built in one of three ways: viewport-unit commands scaled at layout,
 * direct pixel commands, or a diagonal line from bounds.
 */
package com.syraren.drawing.primitives

import android.graphics.Canvas
import android.graphics.PointF
import com.syraren.drawing.common.Node

class Path : Node() {
    private var path = android.graphics.Path()

    /**
     * Commands in viewport units, turned into pixels when the node is laid out.
     */
    private val viewportCommands = mutableListOf<android.graphics.Path.(Float, Float) -> Unit>()

    /**
     * Replays every recorded command on a new path, scaling x by vpX and y by vpY; with no
     * recorded commands, the path from commands or applyBounds is kept.
     */
    override fun initRelative(vp: PointF) {
        super.initRelative(vp)
        if (viewportCommands.isNotEmpty()) {
            val path = android.graphics.Path()
            viewportCommands.forEach { path.it(parentViewport.vpX, parentViewport.vpY) }
            this.path = path
        }
    }

    fun moveTo(x: Float, y: Float) {
        // For example, moveTo(2, 3) with scales 10 and 20 becomes moveTo(20, 60) on the rebuilt
        // path.
        viewportCommands.add { scaleX, scaleY -> moveTo(x * scaleX, y * scaleY) }
    }

    fun lineTo(x: Float, y: Float) {
        viewportCommands.add { scaleX, scaleY -> lineTo(x * scaleX, y * scaleY) }
    }

    fun close() {
        viewportCommands.add { _, _ -> close() }
    }

    override fun drawSelf(canvas: Canvas) {
        canvas.drawPath(path, paint)
    }

    /**
     * Bounds without commands draw a line from the min edges to the max edges.
     */
    override fun applyBounds(width: Float?, height: Float?) {
        // A path that already has content is left alone, so bounds never replace drawn commands.
        if (!path.isEmpty) return
        path = android.graphics.Path().apply {
            moveTo(0f, 0f)
            lineTo(width ?: 0f, height ?: 0f)
        }
    }

    fun commands(init: android.graphics.Path.() -> Unit) {
        val path = android.graphics.Path()
        path.init()
        this.path = path
        // Clearing stops initRelative from replacing this pixel path; moveTo, lineTo or close
        // calls made afterwards would record commands again.
        viewportCommands.clear()
    }

}
