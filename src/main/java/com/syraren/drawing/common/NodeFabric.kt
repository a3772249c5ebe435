package com.syraren.drawing.common

/**
 * Something that holds nodes: the drawing itself and its groups.
 */
interface NodeFabric {

    val nodes: MutableList<Node>

    /**
     * Adds the node, then runs init on it, so nodes that init adds come after it.
     */
    fun <T : Node> initNode(node: T, init: T.() -> Unit): T {
        nodes.add(node)
        node.init()
        return node
    }
}
