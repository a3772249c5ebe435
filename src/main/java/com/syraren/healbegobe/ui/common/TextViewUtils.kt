/*
 * Measures the pixel width of a TextView's text with a new Paint that carries only the view's text
 * size.
 */
@file:JvmName("TextViewUtils")

package com.syraren.healbegobe.ui.common

import android.graphics.Paint
import android.widget.TextView

fun TextView.textViewWidth(): Float {
    val paint = Paint()
    paint.textSize = textSize
    return paint.measureText(text.toString())
}
