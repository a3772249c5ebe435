package com.syraren.drawing.common

import android.graphics.Path

/**
 * A rectangle path from (left, top) to (right, bottom) whose flagged corners are rounded with the
 * radii rx and ry, each capped at half the side.
 */
fun newRoundedRect(
    left: Float, top: Float, right: Float, bottom: Float,
    rx: Float, ry: Float,
    topLeft: Boolean, topRight: Boolean, bottomRight: Boolean, bottomLeft: Boolean
): Path {
    val width = right - left
    val height = bottom - top
    val rX = rx.coerceIn(0f, maxOf(0f, width / 2))
    val rY = ry.coerceIn(0f, maxOf(0f, height / 2))
    val radii = floatArrayOf(
        if (topLeft) rX else 0f, if (topLeft) rY else 0f,
        if (topRight) rX else 0f, if (topRight) rY else 0f,
        if (bottomRight) rX else 0f, if (bottomRight) rY else 0f,
        if (bottomLeft) rX else 0f, if (bottomLeft) rY else 0f
    )
    return Path().apply {
        addRoundRect(left, top, right, bottom, radii, Path.Direction.CW)
    }
}
