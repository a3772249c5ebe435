/*
 * Draws an optional Android bitmap at the node's origin with the node's paint; bounds update width
 * or height only when given non-null.
 */
package com.syraren.drawing.primitives

import android.graphics.Canvas
import com.syraren.drawing.common.Node

class Bitmap : Node() {

    var bitmap: android.graphics.Bitmap? = null
    var width: Float? = null
    var height: Float? = null

    override fun applyBounds(width: Float?, height: Float?) {
        width?.let { this.width = it }
        height?.let { this.height = it }
    }

    override fun drawSelf(canvas: Canvas) {
        bitmap?.apply {
            canvas.drawBitmap(this, 0f, 0f, paint)
        }
    }

}
