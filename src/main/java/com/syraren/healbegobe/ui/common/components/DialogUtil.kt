/*
 * Makes an AlertDialog button run an action and dismiss the dialog only when a given flag is true.
 */
@file:JvmName("DialogUtil")

package com.syraren.healbegobe.ui.common.components

import android.app.Dialog
import androidx.appcompat.app.AlertDialog

fun preventDialogButtonClose(dialog: Dialog,
                             whichButton: Int,
                             action: Runnable,
                             closeCondition: Boolean) {
    // The button is fetched inside the show listener because it is looked up once the dialog
    // shows; this replaces any show listener set earlier, and the cast fails for a Dialog that is
    // not an AlertDialog.
    dialog.setOnShowListener {
        (dialog as AlertDialog)
                .getButton(whichButton)
                .setOnClickListener {
                    action.run()
                    // closeCondition is a value fixed at call time, so it is not reevaluated after
                    // action runs.
                    if (closeCondition) {
                        dialog.dismiss()
                    }
                }
    }
}
