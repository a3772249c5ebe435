/*
 * Lets a String report its drawn width or height for a Paint by delegating to same-named top-level
 * functions.
 */
package com.syraren.healbegobe.ui.graph.compose.sleep

import android.graphics.Paint
import com.syraren.healbegobe.ui.graph.sleep.activity.getTextHeight
import com.syraren.healbegobe.ui.graph.sleep.activity.getTextWidth

internal fun String.getTextWidth(paint: Paint) = getTextWidth(this, paint)

internal fun String.getTextHeight(paint: Paint) = getTextHeight(this, paint)
