/*
 * Hides or shows the soft keyboard for a view. On API 30 and above it uses the window insets
 * controller; below that it uses InputMethodManager. A null view returns at once.
 */
package com.syraren.healbegobe.ui.common.tools

import android.content.Context
import android.os.Build
import android.view.View
import android.view.WindowInsets
import android.view.inputmethod.InputMethodManager

object KeyboardHelper {

    fun hideKeyboard(view: View?) {
        view ?: return
        // windowInsetsController is null when the view is not attached to a window, so the call
        // then does nothing.
        if (Build.VERSION.SDK_INT >= 30) {
            // WindowInsets.Type.ime() added in 30
            view.windowInsetsController?.hide(WindowInsets.Type.ime())
        } else {
            @Suppress("DEPRECATION")
            (view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
                    ?.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    fun showKeyboard(view: View?) {
        view ?: return
        if (Build.VERSION.SDK_INT >= 30) {
            // WindowInsets.Type.ime() added in 30
            view.windowInsetsController?.show(WindowInsets.Type.ime())
            // On API 30 and above, focus is requested after asking for the keyboard; the older
            // path requests it before.
            view.requestFocus()
        } else {
            @Suppress("DEPRECATION")
            (view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.let {
                // The view is enabled and focused before showSoftInput, because the input method
                // targets the focused view. This runs only if the service cast succeeds.
                view.isEnabled = true
                view.requestFocus()
                it.showSoftInput(view, 0)
            }
        }
    }
}
