/*
 * Copies an integer Rect into a new RectF with the same edges.
 */
@file:JvmName("RectExtensions")

package com.syraren.healbegobe.ui.common.tools

import android.graphics.Rect
import android.graphics.RectF

fun Rect.float() = RectF(this)
