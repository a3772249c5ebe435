/*
 * Builds an AppBarLayout offset listener that fades a view out as the app bar collapses and
 * reports twice the collapsed fraction to an optional callback.
 */
@file:JvmName("OffsetChangedListeners")

package com.syraren.healbegobe.ui.common

import android.view.View
import com.google.android.material.appbar.AppBarLayout
import kotlin.math.abs

@JvmOverloads
fun alpha(collapseContent: View, callback: Callback? = null): AppBarLayout.OnOffsetChangedListener {
    return AppBarLayout.OnOffsetChangedListener { appBar, verticalOffset ->
        val maxAlphaOffset = appBar.totalScrollRange.toFloat()
        // The fraction runs from 0 when expanded to 1 when collapsed, and a zero scroll range
        // gives 0. Example: range 200, offset -50 gives 0.25, so the callback receives 0.5.
        val collapsedState = if (maxAlphaOffset > 0f) abs(verticalOffset).toFloat() / maxAlphaOffset else 0f
        callback?.onOffsetChanged(collapsedState * 2)

        // A GONE view is left untouched, so hide() below cannot make it visible.
        collapseContent.post {
            if (collapseContent.visibility == View.GONE) {
                return@post

            } else {
                // Opacity hits 0 at half collapse and is clamped there; full collapse sets
                // INVISIBLE, anything less sets VISIBLE.
                val opaquePercent = 1 - (collapsedState * 2)
                collapseContent.alpha = when {
                    opaquePercent > 0 -> opaquePercent
                    else -> 0f
                }
                collapseContent.hide(collapsedState == 1f)
            }
        }
    }
}
