/*
 * Measures a string with a paint: height from the tight bounds of its glyphs, width from its
 * advance.
 */
package com.syraren.healbegobe.ui.graph.sleep.activity

import android.graphics.Paint
import android.graphics.Rect

/**
 * Every getTextHeight call reuses this one rect and overwrites it.
 */
private val rectForTextMeasure = Rect()

internal fun getTextHeight(text: String, paint: Paint) =
        paint.getTextBounds(text, 0, text.length, rectForTextMeasure).let {
            rectForTextMeasure.height().toFloat()
        }

internal fun getTextWidth(text: String, paint: Paint) = paint.measureText(text)
