/*
 * Gives NodeFabric a multiLineText builder that passes a new MultiLineText and init to initNode.
 */
package com.syraren.healbegobe.ui.common.components.canvasdsl

import com.syraren.drawing.common.NodeFabric
import com.syraren.drawing.primitives.MultiLineText

fun NodeFabric.multiLineText(init: MultiLineText.() -> Unit) = initNode(MultiLineText(), init)
