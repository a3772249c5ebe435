/*
 * Shows long toasts from a string resource or from any object's text, doing nothing when the
 * context is null.
 */
@file:JvmName("SyrarenToast")

package com.syraren.healbegobe.ui.common.components

import android.content.Context
import android.widget.Toast
import androidx.annotation.StringRes
import com.syraren.healbegobe.ui.common.tools.string
import com.syraren.healbesdk.utils.getSafe

/**
 * The resource id is resolved to text through the string extension and then sent on to the Any?
 * overload.
 */
fun showToast(context: Context?, @StringRes message: Int) {
    context?.let {
        showToast(it, it.string(message))
    }
}

/**
 * A null message gives null from toString, and getSafe is applied before the text reaches
 * Toast.makeText.
 */
fun showToast(context: Context?, message: Any?) {
    context.makeToast(
            message?.toString().getSafe(),
            Toast.LENGTH_LONG
    )?.let {
        it.show()
    }.getSafe()
}

/**
 * Returns null instead of a Toast for a null context, which the caller's ?.let then skips.
 */
private fun Context?.makeToast(text: CharSequence?, duration: Int) =
        this?.let { Toast.makeText(it, text, duration) }
