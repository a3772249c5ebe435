/*
 * Draws a rectangle from the origin to width and height, either plain or as a path with rounded
 * corners. RoundedCorners collects the radii and which corners to round. initRelative builds the
 * rounded path from the size current at that moment. drawSelf then uses that path whenever corners
 * were configured.
 */
package com.syraren.drawing.primitives

import android.graphics.Canvas
import android.graphics.PointF
import com.syraren.drawing.common.Node
import com.syraren.drawing.common.newRoundedRect

class Rect : Node() {
    var width: Float = 0f
    var height: Float = 0f

    /**
     * Assigned only in initRelative when corners are configured; drawing a rounded Rect before
     * that call would hit an uninitialized lateinit.
     */
    private lateinit var path: android.graphics.Path

    private var roundedCorners: RoundedCorners? = null

    override fun drawSelf(canvas: Canvas) {
        if (roundedCorners != null) {
            canvas.drawPath(path, paint)
        }
        else {
            canvas.drawRect(0f, 0f, width, height, paint)
        }
    }

    override fun applyBounds(width: Float?, height: Float?) {
        width?.let { this.width = it }
        height?.let { this.height = it }
    }

    fun roundedCorners(init: RoundedCorners.() -> Unit) {
        val corners = RoundedCorners()
        corners.init()
        roundedCorners = corners
    }

    override fun initRelative(vp: PointF) {
        super.initRelative(vp)
        // The path captures width and height at this call, so later bounds changes leave its shape
        // as it was.
        roundedCorners?.apply {
            path = newRoundedRect(
                    0f, 0f, width, height, rx, ry, topLeft, topRight, bottomRight, bottomLeft)
        }
    }

    class RoundedCorners {
        var topLeft = false
            private set
        var topRight = false
            private set
        var bottomLeft = false
            private set
        var bottomRight = false
            private set

        var rx = 0f
            set(value) {
                // Negative radii clamp to zero, so rx = -3 stores 0.
                field = if (value < 0f) 0f else value
            }
        var ry = 0f
            set(value) {
                field = if (value < 0f) 0f else value
            }

        /**
         * Both radii at once.
         */
        var r: Float
            get() = rx
            set(value) {
                rx = value
                ry = value
            }

        var top: Boolean
            get() = topLeft && topRight
            /**
             * The JVM name keeps this setter from clashing with the setTop function, which has the
             * same signature.
             */
            @JvmName("assignTop") set(value) = setTop(value)

        var bottom: Boolean
            get() = bottomLeft && bottomRight
            @JvmName("assignBottom") set(value) = setBottom(value)

        /**
         * True only when all four corner flags are set.
         */
        var all: Boolean
            get() = top && bottom
            @JvmName("assignAll") set(value) = setAll(value)

        fun setTop(top: Boolean) {
            topLeft = top
            topRight = top
        }

        fun setBottom(bottom: Boolean) {
            bottomLeft = bottom
            bottomRight = bottom
        }

        fun setAll(all: Boolean) {
            setTop(all)
            setBottom(all)
        }
    }
}
