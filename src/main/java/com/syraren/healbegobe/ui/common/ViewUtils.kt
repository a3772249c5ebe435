/*
 * Small view helpers: padding updates that keep unspecified sides, visibility setters that
 * tolerate a null view and skip redundant writes, and enabling CHANGING layout animations.
 */
@file:JvmName("ViewUtils")

package com.syraren.healbegobe.ui.common

import android.animation.LayoutTransition
import android.view.View
import android.view.ViewGroup

fun View.setPaddings(
    left: Int = paddingLeft,
    top: Int = paddingTop,
    right: Int = paddingRight,
    bottom: Int = paddingBottom
) {
    setPadding(left, top, right, bottom)
}

/**
 * When withOffset is true the view becomes INVISIBLE and keeps its space; when false it becomes
 * VISIBLE.
 */
fun View?.hide(withOffset: Boolean = true) = checkAndSetViewState(
    this, if (withOffset) View.INVISIBLE else View.VISIBLE
)

fun View?.show() = checkAndSetViewState(this, View.VISIBLE)

fun View?.gone(withOffset: Boolean = true) = checkAndSetViewState(
    this, if (withOffset) View.GONE else View.VISIBLE
)

/**
 * Writes only when the value differs; a null view is ignored.
 */
private fun checkAndSetViewState(view: View?, visibility: Int) {
    if (view?.visibility != visibility) {
        view?.visibility = visibility
    }
}

/**
 * Acts only on a ViewGroup that already has a LayoutTransition.
 */
fun enableChangingTransition(view: View?) {
    (view as? ViewGroup)?.layoutTransition?.enableTransitionType(LayoutTransition.CHANGING)
}
