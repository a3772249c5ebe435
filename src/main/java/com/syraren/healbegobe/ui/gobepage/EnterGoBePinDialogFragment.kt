/*
 * Shows a dialog where the user types a GoBe PIN and reacts to the presenter's callbacks with
 * toasts or by closing. Every text change is passed to EnterPinPresenter.setPin through a text
 * watcher. The presenter answers through the PinEnterView methods below. A disconnect-on-cancel
 * flag is read from the arguments or from saved state. When the flag is set, closing through the
 * close button or the area outside the card also calls presenter.disconnect. Listeners are
 * attached by bind in onViewCreated and removed by unbind in onDismiss.
 */
package com.syraren.healbegobe.ui.gobepage

import android.content.Context
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.syraren.healbegobe.R
import com.syraren.healbegobe.databinding.DialogFragmentEnterGoBePinBinding
import com.syraren.healbegobe.main.util.IntentUtils
import com.syraren.healbegobe.presentation.presenters.EnterPinPresenter
import com.syraren.healbegobe.presentation.views.PinEnterView
import com.syraren.healbegobe.ui.common.TextWatcherHelper
import com.syraren.healbegobe.ui.common.tools.KeyboardHelper
import com.syraren.healbegobe.ui.quickStart.QuickStartActivity
import com.syraren.healbegobe.ui.quickStart.QuickStartNavigationScenarios
import moxy.MvpAppCompatDialogFragment
import moxy.presenter.InjectPresenter

class EnterGoBePinDialogFragment : MvpAppCompatDialogFragment(), PinEnterView {

    private var binding: DialogFragmentEnterGoBePinBinding? = null
    /**
     * Set in onCreate and written back in onSaveInstanceState. When true, a close tap disconnects
     * before the dialog is dismissed.
     */
    private var mDisconnectOnCancel = false

    @InjectPresenter
    internal lateinit var mPresenter: EnterPinPresenter
    /**
     * Kept so that unbind can remove exactly the watcher that bind added.
     */
    private var onAfterPinChangedListener: TextWatcher? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The style has to be set before the dialog is created, which is why this happens in
        // onCreate.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_NoPadding)

        // Saved state wins over arguments, so the flag survives recreation. If neither bundle
        // holds the key, the flag stays false.
        if (savedInstanceState != null &&
            savedInstanceState.containsKey(DISCONNECT_ON_CANCEL_EXTRA)
        ) {
            mDisconnectOnCancel = savedInstanceState.getBoolean(DISCONNECT_ON_CANCEL_EXTRA, false)
        } else if (arguments?.containsKey(DISCONNECT_ON_CANCEL_EXTRA) == true) {
            mDisconnectOnCancel = arguments?.getBoolean(DISCONNECT_ON_CANCEL_EXTRA, false) ?: false
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean(DISCONNECT_ON_CANCEL_EXTRA, mDisconnectOnCancel)
        super.onSaveInstanceState(outState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return DialogFragmentEnterGoBePinBinding.inflate(inflater, container, false)
            .also { binding = it }
            .root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bind()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On API 26 and up, keeps autofill away from the PIN field and everything inside it.
            binding?.pinCodeTil?.importantForAutofill = View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS
        }
    }

    private fun bind() {
        // Shared by the close button and the top layout around the card.
        val onClickListener = View.OnClickListener {
            if (mDisconnectOnCancel) {
                mPresenter.disconnect()
            }
            // Dismisses without throwing even if the state has already been saved.
            dismissAllowingStateLoss()
        }
        binding?.let {
            it.btnClose.setOnClickListener(onClickListener)
            it.topLayout.setOnClickListener(onClickListener)
            // Swallows clicks on the card so they don't close the dialog
            it.pinCard.setOnClickListener { }
            // Closes the dialog first, then starts quick start in the restore-PIN scenario. It
            // does not disconnect, whatever the flag says.
            it.continueButton.setOnClickListener { view ->
                dismissAllowingStateLoss()
                QuickStartActivity.start(view.context, QuickStartNavigationScenarios.RESTORE_PIN, false)
            }
            onAfterPinChangedListener =
                TextWatcherHelper.afterTextChanged {
                    mPresenter.setPin(it)
                }.also { listener ->
                    it.pinCode.addTextChangedListener(listener)
                }
        }
    }

    override fun onStart() {
        super.onStart()
        binding?.let {
            // The keyboard request is posted 100 ms later on the main thread instead of being made
            // here, so it runs after super.onStart has shown the dialog.
            Handler(Looper.getMainLooper()).postDelayed({
                KeyboardHelper.showKeyboard(it.pinCodeTil.editText)
            }, 100)
        }
    }

    /**
     * Listeners are cleared before the base class finishes the dismissal.
     */
    override fun onDismiss(dialog: DialogInterface) {
        unbind()
        super.onDismiss(dialog)
    }

    private fun unbind() {
        binding?.let {
            it.btnClose.setOnClickListener(null)
            it.topLayout.setOnClickListener(null)
            it.pinCard.setOnClickListener(null)
            it.continueButton.setOnClickListener(null)
            onAfterPinChangedListener?.let { listener ->
                it.pinCode.removeTextChangedListener(listener)
            }
            onAfterPinChangedListener = null
        }
    }

    /**
     * The tag lookup keeps a second copy from being added while one with the same tag is still in
     * the fragment manager.
     */
    fun show(fragmentManager: FragmentManager) {
        if (fragmentManager.findFragmentByTag(tag()) == null) {
            show(fragmentManager, tag())
        }
    }

    override fun showIncorrectDataInPinInputError(isIncorrectDataInPinInput: Boolean) {
        // A false value does nothing, so an earlier toast is not withdrawn.
        if (isIncorrectDataInPinInput) {
            context?.let {
                Toast.makeText(it, R.string.wrong_symbols_in_pin, Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Progress is not shown in this dialog.
     */
    override fun showProgress() {
    }

    override fun hideProgress() {
    }

    override fun showError() {
        context?.let {
            Toast.makeText(it, R.string.connection_error, Toast.LENGTH_LONG).show()
        }
    }

    override fun showWrongPinError() {
        context?.let {
            Toast.makeText(it, R.string.wrong_pin, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * The presenter reports success. The dialog just closes, with no disconnect.
     */
    override fun goForward() {
        dismiss()
    }

    companion object {

        /**
         * One key, used for both the arguments and the saved-state bundle.
         */
        private const val DISCONNECT_ON_CANCEL_EXTRA =
            "com.syraren.healbegobe.ui.gobepage.SetGoBePinDialogFragment.DISCONNECT_ON_CANCEL"

        fun tag(): String {
            // canonicalName is non-null for this named top-level class, so the !! does not throw.
            return EnterGoBePinDialogFragment::class.java.canonicalName!!
        }

        /**
         * Resolves the activity's support fragment manager from the context. If a dialog with the
         * same tag already exists, the returned instance is never added.
         */
        fun show(context: Context, disconnectOnCancel: Boolean): EnterGoBePinDialogFragment {
            val dialogFragment = EnterGoBePinDialogFragment()
            dialogFragment.arguments =
                Bundle().also { it.putBoolean(DISCONNECT_ON_CANCEL_EXTRA, disconnectOnCancel) }
            dialogFragment.show(IntentUtils.getFragmentActivity(context).supportFragmentManager)

            return dialogFragment
        }
    }
}
