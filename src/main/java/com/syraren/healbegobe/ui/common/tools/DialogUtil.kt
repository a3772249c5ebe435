/*
 * Makes an AlertDialog button run a custom action, with dismissal optional.
 */
@file:JvmName("DialogUtil")

package com.syraren.healbegobe.ui.common.tools

import android.app.Dialog
import androidx.annotation.IdRes
import androidx.appcompat.app.AlertDialog

fun preventDialogButtonClose(dialog: Dialog,
                             @IdRes buttonId: Int,
                             action: Runnable,
                             dismissOnClick: Boolean = true) {
    // AlertDialog buttons are only available after show, so the listener is attached on show. This
    // replaces any existing show listener, and it fails if the dialog is not an AlertDialog.
    dialog.setOnShowListener {
        (dialog as AlertDialog)
                .getButton(buttonId)
                .setOnClickListener {
                    action.run()
                    if (dismissOnClick) dialog.dismiss()
                }
    }
}
