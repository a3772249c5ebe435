/*
 * Listens for window insets on a root view and passes system bar insets, plus keyboard insets if
 * asked, to a callback. It calls the keyboard show or hide callbacks only when keyboard visibility
 * or height changes. The second attach wraps those callbacks around a ScrollView: on show it sets
 * the scroll view's bottom margin to the keyboard height and scrolls the focused listed view into
 * sight, and on hide it restores the margin read at attach time. detach removes the listener, and
 * a new attach on the same root replaces the old one.
 */
package com.syraren.healbegobe.ui.common.tools

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import androidx.core.graphics.Insets
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

object WindowInsetsHelper {

    fun attach(root: View, includeIme: Boolean = false, consume: Boolean = true,
               applyInsets: ((Insets, Boolean) -> Unit)? = null,
               onKeyboardShow: ((Insets) -> Unit)? = null,
               onKeyboardHide: (() -> Unit)? = null
    ) {
        ViewCompat.setOnApplyWindowInsetsListener(root, object : OnApplyWindowInsetsListener {
            // Starts as hidden with height 0, so a first dispatch with no keyboard fires neither
            // callback.
            private var isKeyboardShownPrev = false
            private var keyboardHeightPrev = 0
            // Combining the masks makes getInsets return the larger value for each side, so with
            // the keyboard open the bottom inset is the keyboard height.
            private val insetTypes = (if (includeIme) WindowInsetsCompat.Type.ime() else 0) or WindowInsetsCompat.Type.systemBars()
            override fun onApplyWindowInsets(v: View, windowInsets: WindowInsetsCompat): WindowInsetsCompat {
                val insets = windowInsets.getInsets(insetTypes)
                val isKeyboardShown = windowInsets.isVisible(WindowInsetsCompat.Type.ime())
                applyInsets?.invoke(insets, isKeyboardShown)
                if (onKeyboardShow != null || onKeyboardHide != null) {
                    val keyboardInsets = windowInsets.getInsets(WindowInsetsCompat.Type.ime())
                    val keyboardHeight = keyboardInsets.bottom

                    // A height change alone also fires: onKeyboardShow is called again with the
                    // new insets, or onKeyboardHide is called again.
                    if (isKeyboardShown != isKeyboardShownPrev || keyboardHeightPrev != keyboardHeight) {
                        if (isKeyboardShown) {
                            onKeyboardShow?.invoke(keyboardInsets)
                        } else {
                            onKeyboardHide?.invoke()
                        }
                    }
                    keyboardHeightPrev = keyboardHeight
                    isKeyboardShownPrev = isKeyboardShown
                }
                // CONSUMED keeps child views from receiving these insets.
                return if (consume) WindowInsetsCompat.CONSUMED else windowInsets
            }
        })
    }

    fun attach(root: View,
               applyInsets: ((Insets, Boolean) -> Unit)?,
               onKeyboardHide: (() -> Unit)?,
               editTexts: List<View>,
               scrollView: ScrollView?) {
        val onKeyboardHiding = if (scrollView != null) {
            // This margin is captured once, as 0 when the params carry no margins, and it is
            // restored on each hide.
            val bottomMargin = (scrollView.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin
                ?: 0
            val onKeyboardHidden = {
                val scrollLp = (scrollView.layoutParams) as ViewGroup.MarginLayoutParams
                scrollLp.bottomMargin = bottomMargin
                scrollView.layoutParams = scrollLp
                if (onKeyboardHide != null) {
                    onKeyboardHide()
                }
            }
            onKeyboardHidden
        } else {
            onKeyboardHide
        }
        val onKeyboardShown: ((insets: Insets) -> Unit)? = if(root is ViewGroup && scrollView != null) {
            val onKeyboardShown = {
                insets : Insets ->
                val scrollLp = (scrollView.layoutParams) as ViewGroup.MarginLayoutParams
                scrollLp.bottomMargin = insets.bottom
                scrollView.layoutParams = scrollLp
                // The listed view that holds the focus, itself or through the edit text inside it.
                val focused = editTexts.firstOrNull { it.hasFocus() }
                if (focused != null) {
                    // Posted so that the scroll request runs after the layout pass that the new
                    // margin triggers.
                    root.post {
                        focused.requestRectangleOnScreen(Rect(0, 0, focused.width, focused.getHeight()), false)
                    }
                }
            }
            onKeyboardShown
        } else {
            null
        }
        // The defaults apply here: applyInsets gets only system bar insets, and the insets are
        // consumed.
        attach(root, applyInsets = applyInsets, onKeyboardShow = onKeyboardShown, onKeyboardHide = onKeyboardHiding)
    }

    fun detach(root: View){
        ViewCompat.setOnApplyWindowInsetsListener(root, null);
    }
}
