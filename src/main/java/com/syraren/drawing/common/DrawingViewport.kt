package com.syraren.drawing.common

/**
 * The drawing's viewport: the size of the drawing area in viewport units (width, height) and the
 * pixel margins around it. The area between the margins is where nodes are laid out, its top
 * left corner is their origin.
 */
class DrawingViewport {
    private var minX = 0f
    private var maxX = 1f
    private var minY = 0f
    private var maxY = 1f

    var width: Float
        get() = maxX - minX
        set(value) { maxX = minX + value }
    var height: Float
        get() = maxY - minY
        set(value) { maxY = minY + value }

    var marginLeft = 0f
    var marginRight = 0f

    /**
     * Sets the left and the right margin at once; reads the left one.
     */
    var marginHorizontal: Float
        get() = marginLeft
        set(value) {
            marginLeft = value
            marginRight = value
        }

    var marginTop = 0f
    var marginBottom = 0f

    /**
     * Sets the top and the bottom margin at once; reads the top one.
     */
    var marginVertical: Float
        get() = marginTop
        set(value) {
            marginTop = value
            marginBottom = value
        }

    var minXFloat: Float
        get() = minX
        set(value) { minX = value }
    var maxXFloat: Float
        get() = maxX
        set(value) { maxX = value }
    var minYFloat: Float
        get() = minY
        set(value) { minY = value }
    var maxYFloat: Float
        get() = maxY
        set(value) { maxY = value }
}
