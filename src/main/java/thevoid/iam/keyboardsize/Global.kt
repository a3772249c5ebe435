/*
 * Finds the Activity behind a Context by unwrapping ContextWrapper layers one by one.
 */
package thevoid.iam.keyboardsize

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

fun getActivity(context: Context): Activity {
    // Activity is itself a ContextWrapper, so it is checked first; a context that is neither
    // throws.
    if (context is Activity) {
        return context
    } else if (context is ContextWrapper) {
        return getActivity(context.baseContext)
    } else {
        throw IllegalStateException("Context $context NOT contains activity!")
    }
}
