package com.syraren.drawing.primitives

import android.graphics.Canvas
import android.graphics.PointF
import com.syraren.drawing.common.Node
import com.syraren.drawing.common.NodeFabric
import com.syraren.drawing.common.Viewport

/**
 * Nodes drawn together, after the group's own transforms. Bounds given in its relative block
 * become the viewport its nodes are laid out in.
 */
class Group : Node(), NodeFabric {
    override val nodes: MutableList<Node> = mutableListOf()

    private var builtNodes = -1
    private var bounds: PointF? = null

    override fun initRelative(vp: PointF) {
        // Nodes that an earlier run of the relative block added are dropped before it runs again.
        if (builtNodes < 0) builtNodes = nodes.size
        while (nodes.size > builtNodes) nodes.removeAt(nodes.lastIndex)
        bounds = null
        super.initRelative(vp)
        val size = bounds ?: vp
        val viewport = Viewport(size.x, size.y, parentViewport.vpX, parentViewport.vpY)
        nodes.forEach { it.layout(viewport) }
    }

    override fun applyBounds(width: Float?, height: Float?) {
        bounds = PointF(width ?: parentViewport.vpWidth, height ?: parentViewport.vpHeight)
    }

    /**
     * Drops every node, e.g. before a relative block adds them again.
     */
    fun removeAll() {
        nodes.clear()
    }

    override fun drawSelf(canvas: Canvas) {
        nodes.forEach { it.draw(canvas) }
    }
}

fun NodeFabric.group(init: Group.() -> Unit) = initNode(Group(), init)

fun NodeFabric.rect(init: Rect.() -> Unit) = initNode(Rect(), init)

fun NodeFabric.path(init: Path.() -> Unit) = initNode(Path(), init)

fun NodeFabric.bitmap(init: Bitmap.() -> Unit) = initNode(Bitmap(), init)

fun NodeFabric.text(init: Text.() -> Unit) = initNode(Text(), init)

fun NodeFabric.oval(init: Oval.() -> Unit) = initNode(Oval(), init)

fun NodeFabric.multiLineText(init: MultiLineText.() -> Unit) = initNode(MultiLineText(), init)
