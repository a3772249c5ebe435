package com.syraren.drawing.common

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF

/**
 * One element of a drawing. Its translate and scale calls apply in call order before it draws
 * itself; the ones made inside its relative block are made again on each layout.
 */
abstract class Node {
    var id: String? = null
    open var paint: Paint = Paint()

    /**
     * Position of the node in viewport units, applied before its other transforms.
     */
    var x: Float = 0f
    var y: Float = 0f

    private class Transform(val relative: Boolean, val apply: (Canvas) -> Unit)

    private val transforms = mutableListOf<Transform>()
    private var inRelative = false
    private var relativeInit: (Viewport.() -> Unit)? = null

    /**
     * The viewport this node is laid out in; set by its parent before initRelative.
     */
    protected var parentViewport: Viewport = Viewport(0f, 0f, 1f, 1f)
        private set

    /**
     * Replaces the paint with a new one set up by init.
     */
    fun paint(init: Paint.() -> Unit) {
        paint = Paint().apply(init)
    }

    /**
     * Sets the block that places the node once the drawing knows its size.
     */
    fun relative(init: Viewport.() -> Unit) {
        relativeInit = init
    }

    /**
     * Moves the node by x, y pixels plus vpX, vpY viewport units.
     */
    fun translate(x: Float = 0f, y: Float = 0f, vpX: Float = 0f, vpY: Float = 0f) {
        transforms.add(Transform(inRelative) {
            it.translate(x + vpX * parentViewport.vpX, y + vpY * parentViewport.vpY)
        })
    }

    fun scale(x: Float, y: Float) {
        transforms.add(Transform(inRelative) { it.scale(x, y) })
    }

    internal fun layout(viewport: Viewport) {
        parentViewport = viewport
        initRelative(PointF(viewport.vpWidth, viewport.vpHeight))
    }

    /**
     * Runs the relative block for a viewport of vp.x by vp.y pixels. Bounds that the block gives
     * move the node to their min edges (a text with only a max x ends there) and size it.
     */
    open fun initRelative(vp: PointF) {
        transforms.removeAll { it.relative }
        val init = relativeInit ?: return
        val viewport = Viewport(vp.x, vp.y, parentViewport.vpX, parentViewport.vpY)
        inRelative = true
        try {
            viewport.init()
            if (viewport.hasBounds) {
                val x = viewport.minX ?: viewport.maxX?.let { it - measuredWidth() } ?: 0f
                val y = viewport.minY ?: viewport.maxY?.let { it - measuredHeight() } ?: 0f
                translate(x, y)
                val width = if (viewport.minX != null && viewport.maxX != null) viewport.maxX!! - x else null
                val height = if (viewport.minY != null && viewport.maxY != null) viewport.maxY!! - y else null
                applyBounds(width, height)
            }
        } finally {
            inRelative = false
        }
    }

    protected open fun measuredWidth(): Float = 0f

    protected open fun measuredHeight(): Float = 0f

    /**
     * Sizes the node to bounds given in its relative block; null where only one edge was given.
     */
    protected open fun applyBounds(width: Float?, height: Float?) {
    }

    open fun draw(canvas: Canvas) {
        val count = canvas.save()
        canvas.translate(x * parentViewport.vpX, y * parentViewport.vpY)
        transforms.forEach { it.apply(canvas) }
        drawSelf(canvas)
        canvas.restoreToCount(count)
    }

    abstract fun drawSelf(canvas: Canvas)
}
