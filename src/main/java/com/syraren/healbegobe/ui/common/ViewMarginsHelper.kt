/*
 * Replaces one margin in a view's MarginLayoutParams and keeps the other three. It returns null
 * when the view is null or its params have no margins.
 */
package com.syraren.healbegobe.ui.common

import android.view.View
import android.view.ViewGroup

fun View?.setBottomMargin(margin: Int): ViewGroup.MarginLayoutParams? =
    (this?.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
        setMargins(leftMargin, topMargin, rightMargin, margin)
    }

fun View?.setTopMargin(margin: Int): ViewGroup.MarginLayoutParams? =
    (this?.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
        setMargins(leftMargin, margin, rightMargin, bottomMargin)
    }
