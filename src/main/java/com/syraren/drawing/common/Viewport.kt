package com.syraren.drawing.common

/**
 * What a node's relative block sees: the pixel size of the area it is laid out in (vpWidth,
 * vpHeight) and the pixels per viewport unit (vpX, vpY). The block may also give the node's
 * bounds in pixels, by its min and max edges.
 */
class Viewport(
    val vpWidth: Float,
    val vpHeight: Float,
    val vpX: Float,
    val vpY: Float
) {
    internal var minX: Float? = null
    internal var maxX: Float? = null
    internal var minY: Float? = null
    internal var maxY: Float? = null

    /**
     * Converts a length in viewport units along x to pixels: 3600 seconds on a viewport 86400
     * wide and 960 px across give 40 px.
     */
    fun getVpX(x: Number): Float = x.toFloat() * vpX

    fun getVpY(y: Number): Float = y.toFloat() * vpY

    fun vpX(x: Number): Float = getVpX(x)

    fun vpY(y: Number): Float = getVpY(y)

    var minXFloat: Float
        get() = minX ?: 0f
        set(value) { minX = value }
    var maxXFloat: Float
        get() = maxX ?: 0f
        set(value) { maxX = value }
    var minYFloat: Float
        get() = minY ?: 0f
        set(value) { minY = value }
    var maxYFloat: Float
        get() = maxY ?: 0f
        set(value) { maxY = value }
    var minXInt: Int
        get() = minXFloat.toInt()
        set(value) { minX = value.toFloat() }
    var maxXInt: Int
        get() = maxXFloat.toInt()
        set(value) { maxX = value.toFloat() }
    var minYInt: Int
        get() = minYFloat.toInt()
        set(value) { minY = value.toFloat() }
    var maxYInt: Int
        get() = maxYFloat.toInt()
        set(value) { maxY = value.toFloat() }

    internal val hasBounds: Boolean
        get() = minX != null || maxX != null || minY != null || maxY != null
}
