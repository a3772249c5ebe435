package com.syraren.drawing.common

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

/**
 * Renders the drawable resource into a new bitmap of the given size in pixels.
 */
fun renderDrawable(context: Context, @DrawableRes resId: Int, width: Int, height: Int): Bitmap {
    val bitmap = Bitmap.createBitmap(width.coerceAtLeast(1), height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
    ContextCompat.getDrawable(context, resId)?.let { drawable ->
        drawable.setBounds(0, 0, bitmap.width, bitmap.height)
        drawable.draw(Canvas(bitmap))
    }
    return bitmap
}

/**
 * Renders the drawable resource at its intrinsic size, or returns null when it can't be loaded
 * or has no size.
 */
fun Context.renderDrawable(@DrawableRes resId: Int): Bitmap? {
    val drawable = ContextCompat.getDrawable(this, resId) ?: return null
    val width = drawable.intrinsicWidth
    val height = drawable.intrinsicHeight
    if (width <= 0 || height <= 0) return null
    return renderDrawable(this, resId, width, height)
}
