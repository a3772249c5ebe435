/*
 * Reports soft-keyboard visibility changes on a root view through optional show and hide
 * callbacks. On Android 11 (API 30) and later, an insets listener reads IME visibility directly.
 * On older versions, a global-layout listener infers it from how much of the root the visible
 * window frame has lost. Both listeners keep a tri-state flag, so each callback fires only on a
 * change of state. Call clear() to detach whichever listener the constructor attached.
 */
package com.syraren.healbegobe.ui.common.tools

import android.graphics.Rect
import android.os.Build
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowInsets
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

class KeyboardListener(
    private val root: View,
    private val onKeyboardHide: (() -> Unit)? = null,
    private val onKeyboardShow: (() -> Unit)? = null,
) {
    private var listener: KeyboardOnGlobalLayoutListener? = null

    init {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            ViewCompat.setOnApplyWindowInsetsListener(
                root,
                KeyboardOnApplyWindowInsetsListener(onKeyboardHide, onKeyboardShow)
            )
        } else {
            val listener = KeyboardOnGlobalLayoutListener(root, onKeyboardHide, onKeyboardShow)
            root.viewTreeObserver.addOnGlobalLayoutListener(listener)
            // The instance is kept so that clear() can remove exactly the listener that was added.
            this.listener = listener
        }
    }

    fun clear() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Passing null removes whatever insets listener the root has, not only this one.
            ViewCompat.setOnApplyWindowInsetsListener(root, null)
        } else {
            listener?.let {
                root.viewTreeObserver.removeOnGlobalLayoutListener(it)
                listener = null
            }
        }
    }

    class KeyboardOnGlobalLayoutListener(
        private val root: View,
        private val onKeyboardHide: (() -> Unit)?,
        private val onKeyboardShow: (() -> Unit)?,
    ) :
        ViewTreeObserver.OnGlobalLayoutListener {
        /**
         * Null means nothing has been observed yet, so the first event always fires exactly one of
         * the two callbacks.
         */
        private var keyboardHasShown: Boolean? = null

        override fun onGlobalLayout() {
            val keyboardHeight = getKeyboardHeight()
            // The keyboard is treated as shown when it takes more than a quarter of the root view
            val isKeyboardVisible = keyboardHeight > root.rootView.rootView.height / 4
            if (isKeyboardVisible && keyboardHasShown != true) {
                onKeyboardShow?.invoke()
                keyboardHasShown = true
            }
            // The flag was already updated above, so one layout pass fires at most one callback.
            if (!isKeyboardVisible && keyboardHasShown != false) {
                onKeyboardHide?.invoke()
                keyboardHasShown = false
            }
        }

        /**
         * For example, a root height of 2000 and a visible frame height of 1200 give 800, which is
         * more than 2000 / 4 = 500, so the keyboard counts as shown.
         */
        private fun getKeyboardHeight(): Int {
            val r = Rect()
            root.getWindowVisibleDisplayFrame(r)
            return root.rootView.height - r.height()
        }
    }

    class KeyboardOnApplyWindowInsetsListener(
        private val onKeyboardHide: (() -> Unit)? = null,
        private val onKeyboardShow: (() -> Unit)? = null,
    ) :
        OnApplyWindowInsetsListener {
        private var keyboardHasShown: Boolean? = null

        override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
            // WindowInsets.Type.ime() is a platform API from level 30, which is why the
            // constructor attaches this listener only on R and later.
            val isKeyboardVisible = insets.isVisible(WindowInsets.Type.ime())
            if (isKeyboardVisible && keyboardHasShown != true) {
                onKeyboardShow?.invoke()
                keyboardHasShown = true
            }
            if (!isKeyboardVisible && keyboardHasShown != false) {
                onKeyboardHide?.invoke()
                keyboardHasShown = false
            }
            return insets
        }
    }
}
