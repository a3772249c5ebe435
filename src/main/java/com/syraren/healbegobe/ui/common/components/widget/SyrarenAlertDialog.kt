/*
 * Builds a non-cancelable Material dialog around its own content layout. The Builder collects the
 * title, message and button texts and callbacks, and build transfers them to a new instance. show
 * creates the AlertDialog and displays it only when the context resolves to an activity that is
 * not finishing. Each button runs its callback and then dismisses. Dismissing clears the button
 * listeners and the dialog reference, and create restores the listeners.
 */
package com.syraren.healbegobe.ui.common.components.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.syraren.healbegobe.databinding.SyrarenAlertDialogBinding
import com.syraren.healbegobe.main.util.IntentUtils
import com.syraren.healbegobe.ui.common.gone

class SyrarenAlertDialog @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : View(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Inflated without a parent, so the root stays detached until create places it in a dialog.
     */
    private val binding: SyrarenAlertDialogBinding = SyrarenAlertDialogBinding.inflate(
        LayoutInflater.from(context)
    )

    var dialog: AlertDialog? = null
        private set

    private var positiveClick: View.OnClickListener? = null
    private var negativeClick: View.OnClickListener? = null

    /**
     * After a null value the getter returns the empty text rather than null. Setting a non-null
     * title later does not make the hidden view visible again.
     */
    var title: String?
        get() = binding.title.text.toString()
        set(value) {
            binding.title.setText(value)
            if (value == null)
                binding.title.gone()
        }

    var message: String
        get() = binding.message.text.toString()
        set(value) {
            binding.message.setText(value)
        }

    fun create(): AlertDialog {
        // Not cancelable, so only a button or an explicit dismiss closes it. On dismiss the click
        // listeners and the dialog reference are cleared, which makes later dismiss calls from a
        // handler do nothing. Each call puts the click listeners back and detaches the root view.
        (binding.root.parent as? ViewGroup)?.removeView(binding.root)
        // Reattaches the stored listeners, since a previous dismiss set them to null; without
        // this, a dialog recreated after dismissal would have dead buttons.
        binding.positiveButton.setOnClickListener(positiveClick)
        binding.negativeButton.setOnClickListener(negativeClick)
        val alertDialog = MaterialAlertDialogBuilder(context)
            .setView(binding.root)
            .setOnDismissListener {
                binding.positiveButton.setOnClickListener(null)
                binding.negativeButton.setOnClickListener(null)
                dialog = null
            }
            .setCancelable(false)
            .create()

        dialog = alertDialog
        return alertDialog
    }

    fun show() {
        val alertDialog = create()
        // When no activity is found or it is finishing, the dialog is still created and stored in
        // dialog but is not shown.
        val activity = IntentUtils.getActivityOrNull(context)

        if(activity != null && !activity.isFinishing) {
            alertDialog.show()
        }
    }

    private fun setPositiveButton(text: String?, listener: (() -> Unit)?) {
        binding.positiveButton.text = text
        // The callback runs before dismiss, so dialog is still set while the callback executes.
        positiveClick = View.OnClickListener {
            listener?.invoke()
            dialog?.dismiss()
        }
        binding.positiveButton.setOnClickListener(positiveClick)
    }

    private fun setNegativeButton(text: String?, listener: (() -> Unit)?) {
        binding.negativeButton.text = text
        // The Builder's negative text defaults to null, so this button is hidden unless
        // setNegativeButton was called. A listener that only dismisses is still installed.
        if (text == null) {
            binding.negativeButton.gone()
            setNegativeListener(null)
        } else {
            setNegativeListener(listener)
        }
    }

    private fun setNegativeListener(listener: (() -> Unit)?) {
        negativeClick = View.OnClickListener {
            listener?.invoke()
            dialog?.dismiss()
        }
        binding.negativeButton.setOnClickListener(negativeClick)
    }

    class Builder(private val context: Context) {

        private var title: String? = null
        private var message = ""
        /**
         * Defaults to an empty string instead of null, so the positive button is always shown,
         * with empty text if it was never set.
         */
        private var positiveButtonText: String = ""
        private var negativeButtonText: String? = null
        private var positiveButtonListener: (() -> Unit)? = null
        private var negativeButtonListener: (() -> Unit)? = null

        fun setTitle(@StringRes resId: Int) = apply {
            title = context.getString(resId)
        }

        fun setMessage(text: String) = apply {
            message = text
        }

        fun setMessage(@StringRes resId: Int) = apply {
            message = context.getString(resId)
        }

        fun setPositiveButton(
            @StringRes resId: Int,
            listener: (() -> Unit)?
        ) = apply {
            positiveButtonText = context.getString(resId)
            positiveButtonListener = listener
        }

        fun setNegativeButton(
            @StringRes resId: Int,
            listener: (() -> Unit)?
        ) = apply {
            negativeButtonText = context.getString(resId)
            negativeButtonListener = listener
        }

        /**
         * Each call creates a new view with its own inflated layout. The nested class can call the
         * outer class's private button setters.
         */
        fun build(): SyrarenAlertDialog {
            val dialog = SyrarenAlertDialog(context)
            dialog.title = title
            dialog.message = message
            dialog.setPositiveButton(positiveButtonText, positiveButtonListener)
            dialog.setNegativeButton(negativeButtonText, negativeButtonListener)
            return dialog
        }

        /**
         * Builds a fresh instance on every call, so repeated calls show separate dialogs.
         */
        fun show() = build().show()
    }
}
