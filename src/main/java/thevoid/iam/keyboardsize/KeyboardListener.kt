/*
 * Callback receiving the keyboard height and the remaining visible height.
 */
package thevoid.iam.keyboardsize

interface KeyboardListener {
    fun onKeyboardChanged(keyboardHeight: Int, visibleHeight: Int)
}
