/*
 * Context shortcuts for resource lookups. Color and drawable lookups turn a missing resource into
 * null instead of an exception. String lookups treat id -1 as "no string" and return an empty
 * string. Plural lookups reuse the count as the first format argument.
 */
@file:JvmName("ContextExtensions")

package com.syraren.healbegobe.ui.common.tools

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.annotation.IntegerRes
import androidx.annotation.PluralsRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat

fun Context.colorOrNull(@ColorRes resId: Int): Int? {
    return try {
        ContextCompat.getColor(this, resId)
    } catch (exc: Resources.NotFoundException) {
        null
    }
}

@SuppressLint("UseCompatLoadingForDrawables")
fun Context.drawableOrNull(@DrawableRes resId: Int): Drawable? {
    return try {
        this.getDrawable(resId)
    } catch (exc: Resources.NotFoundException) {
        null
    }
}

/**
 * getDimensionPixelSize rounds to whole pixels, so dimenFloat returns that rounded size as a
 * float, not the exact dimension.
 */
fun Context.dimen(@DimenRes resId: Int): Int = this.resources.getDimensionPixelSize(resId)
fun Context.dimenFloat(@DimenRes resId: Int): Float = dimen(resId).toFloat()

/**
 * The -1 sentinel skips the lookup entirely and returns "", so callers can pass -1 without
 * catching NotFoundException.
 */
fun Context.string(@StringRes resId: Int, vararg args: Any?): String =
        if (resId == -1) "" else this.getString(resId, *args)

fun Context.string(@StringRes resId: Int): String =
        if (resId == -1) "" else this.getString(resId)

/**
 * The count is passed twice: once to choose the plural form and once as the first format argument.
 * Any extra arguments therefore start at the second placeholder.
 */
fun Context.quantityString(@PluralsRes resId: Int, count: Int, vararg formattedArgs: Any?): String =
        this.resources.getQuantityString(resId, count, count, *formattedArgs)

fun Context.integer(@IntegerRes resId: Int): Int = this.resources.getInteger(resId)
