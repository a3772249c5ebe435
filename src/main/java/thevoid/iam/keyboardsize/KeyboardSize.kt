package thevoid.iam.keyboardsize

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

/**
 * Watches the window of [view] and tells [listener] the soft keyboard's height and the visible
 * height each time the keyboard height changes; it stops when the view leaves the window.
 */
class KeyboardSize(private val view: View, private val listener: KeyboardListener) {

    private var lastKeyboardHeight = -1

    private val layoutListener = ViewTreeObserver.OnGlobalLayoutListener { measure() }

    fun onCreate() {
        view.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
        view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {}

            override fun onViewDetachedFromWindow(v: View) {
                v.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
                v.removeOnAttachStateChangeListener(this)
            }
        })
        measure()
    }

    private fun measure() {
        val decorView = getActivity(view.context).window.decorView
        val visible = Rect()
        decorView.getWindowVisibleDisplayFrame(visible)
        // What the window does not show below the visible frame is covered by the keyboard.
        val keyboardHeight = (decorView.rootView.height - visible.bottom).coerceAtLeast(0)
        if (keyboardHeight != lastKeyboardHeight) {
            lastKeyboardHeight = keyboardHeight
            listener.onKeyboardChanged(keyboardHeight, visible.height())
        }
    }
}
