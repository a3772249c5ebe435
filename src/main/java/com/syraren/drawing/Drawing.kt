package com.syraren.drawing

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import com.syraren.drawing.common.DrawingViewport
import com.syraren.drawing.common.Node
import com.syraren.drawing.common.NodeFabric
import com.syraren.drawing.common.Viewport

/**
 * A drawable of width by height pixels built from nodes. The nodes are laid out inside the
 * viewport's margins, the first time it draws at a size.
 */
class Drawing : Drawable(), NodeFabric {
    override val nodes: MutableList<Node> = mutableListOf()

    var width: Int = 0
    var height: Int = 0

    private val viewportConfig = DrawingViewport()
    private var laidOutSize: Pair<Int, Int>? = null
    private var alphaValue = 255

    /**
     * Runs init on the viewport at once.
     */
    fun viewport(init: DrawingViewport.() -> Unit) {
        viewportConfig.init()
        laidOutSize = null
    }

    fun layout() {
        val vpWidth = width - viewportConfig.marginLeft - viewportConfig.marginRight
        val vpHeight = height - viewportConfig.marginTop - viewportConfig.marginBottom
        val viewport = Viewport(
            vpWidth, vpHeight,
            vpWidth / viewportConfig.width, vpHeight / viewportConfig.height
        )
        nodes.forEach { it.layout(viewport) }
        laidOutSize = width to height
    }

    override fun draw(canvas: Canvas) {
        if (laidOutSize != width to height) layout()
        val count = if (alphaValue < 255) canvas.saveLayerAlpha(null, alphaValue) else canvas.save()
        canvas.translate(
            bounds.left + viewportConfig.marginLeft,
            bounds.top + viewportConfig.marginTop
        )
        nodes.forEach { it.draw(canvas) }
        canvas.restoreToCount(count)
    }

    override fun getIntrinsicWidth() = width

    override fun getIntrinsicHeight() = height

    override fun setAlpha(alpha: Int) {
        alphaValue = alpha
        invalidateSelf()
    }

    /**
     * The nodes keep their own paints, so a color filter is not applied.
     */
    override fun setColorFilter(colorFilter: ColorFilter?) {
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity() = PixelFormat.TRANSLUCENT
}

/**
 * A drawing built on first use, as wide and high as the context's screen unless init sets its
 * size.
 */
fun drawing(context: Context, init: Drawing.() -> Unit): Lazy<Drawing> = lazy {
    Drawing().apply {
        width = context.resources.displayMetrics.widthPixels
        height = context.resources.displayMetrics.heightPixels
        init()
    }
}
