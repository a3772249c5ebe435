package com.syraren.drawing.common

/**
 * Measured width and height of a node, in pixels.
 */
data class SizeF(var width: Float = 0f, var height: Float = 0f)
