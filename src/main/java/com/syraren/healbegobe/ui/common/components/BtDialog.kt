/*
 * Builds and at once shows Material alert dialogs that the back button and outside taps cannot
 * dismiss. The chosen button goes to an optional callback: true for positive, false for negative.
 * The third overload passes context.string(messageId) as the message and delegates to the
 * String-message overload.
 */
package com.syraren.healbegobe.ui.common.components

import android.content.Context
import android.content.DialogInterface
import androidx.annotation.StringRes
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.syraren.healbegobe.ui.common.tools.string

object BtDialog {

    fun warn(
            context: Context,
            @StringRes messageId: Int,
            positiveButtonId: Int,
            negativeButtonId: Int? = null,
            callback: ((Boolean) -> Unit)? = null
    ) {
        // With a null callback the buttons get no listener but still close the dialog. A null
        // negativeButtonId leaves only the positive button.
        MaterialAlertDialogBuilder(context)
                .setCancelable(false)
                .setMessage(messageId)
                .setPositiveButton(positiveButtonId, callback?.let { DialogInterface.OnClickListener { _, _ -> it(true) } })
                .apply {
                    negativeButtonId?.let {
                        setNegativeButton(it, callback?.let { DialogInterface.OnClickListener { _, _ -> it(false) } })
                    }
                }
                .create()
                .show()
    }

    fun warn(
            context: Context,
            @StringRes titleId: Int,
            message: String,
            positiveButtonId: Int,
            negativeButtonId: Int,
            callback: ((Boolean) -> Unit)?
    ) {
        // Unlike the first overload, this one sets a title and always adds a negative button.
        MaterialAlertDialogBuilder(context)
                .setTitle(titleId)
                .setMessage(message)
                .setPositiveButton(positiveButtonId, callback?.let { DialogInterface.OnClickListener { _, _ -> it(true) } })
                .setNegativeButton(negativeButtonId, callback?.let { DialogInterface.OnClickListener { _, _ -> it(false) } })
                .setCancelable(false)
                .create()
                .show()
    }

    fun warn(
            context: Context,
            @StringRes titleId: Int,
            @StringRes messageId: Int,
            positiveButtonId: Int,
            negativeButtonId: Int,
            callback: ((Boolean) -> Unit)?) {
        // Converts the message id with the string extension, so both resource-based overloads end
        // up in one builder path.
        warn(context, titleId, context.string(messageId), positiveButtonId, negativeButtonId, callback)
    }
}
