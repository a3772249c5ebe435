package com.syraren.drawing.common

import android.content.res.Resources

/**
 * Pixels in one density-independent pixel of the device's display.
 */
@get:JvmName("dpiValue")
val dpi: Float
    get() = Resources.getSystem().displayMetrics.density

@get:JvmName("intDp")
val Int.dp: Float
    get() = this * dpi

@get:JvmName("floatDp")
val Float.dp: Float
    get() = this * dpi

fun getDp(value: Int): Float = value * dpi

fun getDp(value: Float): Float = value * dpi

fun getDpi(): Float = dpi
