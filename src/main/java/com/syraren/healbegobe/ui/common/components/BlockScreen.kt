/*
 * Shows a non-cancelable dialog holding the waiting layout, so the screen is blocked from block()
 * until unblock() dismisses it.
 */
package com.syraren.healbegobe.ui.common.components

import android.app.Dialog
import android.content.Context
import com.syraren.healbegobe.R

class BlockScreen(
        context: Context
) {
    private val dialog = Dialog(context, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar).apply {
        setContentView(R.layout.dialog_waiting_stub)
        setCancelable(false)
    }

    fun block() {
        dialog.show()
    }

    fun unblock() {
        dialog.dismiss()
    }
}
