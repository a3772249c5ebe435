/*
 * Sets or clears the error text on a possibly null TextInputLayout; a null layout is a no-op.
 */
package com.syraren.healbegobe.ui.common.tools

import androidx.annotation.StringRes
import com.google.android.material.textfield.TextInputLayout

/**
 * The string resource is resolved only when error is true; otherwise null clears the message.
 */
fun TextInputLayout?.setError(error: Boolean, @StringRes resId: Int) =
        setError(error, if (error) this?.context?.string(resId) else null)
fun TextInputLayout?.setError(error: Boolean, errorMessage: String?) {
    this?.error = if (error) errorMessage else null
}
