package com.syraren.healbegobe.ui.common.components.canvasdsl

import com.mytoolbox.canvasdsl.common.NodeFabric

/**
 * Creates a new MultiLineText and passes it with init to initNode.
 */
fun NodeFabric.multiLineText(init: MultiLineText.() -> Unit) = initNode(MultiLineText(), init)
