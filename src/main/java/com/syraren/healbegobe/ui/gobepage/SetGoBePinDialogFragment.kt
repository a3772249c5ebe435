/*
 * Shows a dialog where the user types a PIN and its confirmation. Every edit goes to
 * SetupPinPresenter, which answers through the PinSetupView callbacks below by setting field
 * errors, the progress state and whether the OK button is enabled. Listeners are attached in
 * onViewCreated through bind and detached in onDismiss through unbind. A disconnect-on-cancel flag
 * arrives in the fragment arguments and is carried across recreation in saved state. It decides
 * whether closing without saving also asks the presenter to disconnect. After each edit or focus
 * change, the keyboard action switches between Done and Next depending on whether the presenter
 * reports the PINs valid.
 */
package com.syraren.healbegobe.ui.gobepage

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.Toast
import androidx.appcompat.widget.AppCompatEditText
import androidx.cardview.widget.CardView
import androidx.fragment.app.FragmentManager
import com.google.android.material.textfield.TextInputLayout
import com.syraren.healbegobe.R
import com.syraren.healbegobe.main.util.IntentUtils
import com.syraren.healbegobe.presentation.presenters.SetupPinPresenter
import com.syraren.healbegobe.presentation.views.PinSetupView
import com.syraren.healbegobe.ui.common.TextWatcherHelper
import com.syraren.healbegobe.ui.common.gone
import com.syraren.healbegobe.ui.common.hide
import com.syraren.healbegobe.ui.common.show
import com.syraren.healbegobe.ui.common.tools.setError
import android.text.TextWatcher
import moxy.MvpAppCompatDialogFragment
import moxy.presenter.InjectPresenter

class SetGoBePinDialogFragment : MvpAppCompatDialogFragment(), PinSetupView {

    /**
     * Assigned by the PresentersBinder, whose providePresenter constructs a new SetupPinPresenter;
     * internal so that binder can write it.
     */
    @InjectPresenter
    internal lateinit var mPresenter: SetupPinPresenter
    /**
     * Kept so unbind can remove exactly the watcher instances that bind added; null whenever not
     * bound.
     */
    private var afterPinChangedListener: TextWatcher? = null
    private var afterPinConfirmChangedListener: TextWatcher? = null
    /**
     * When true, closing through the close button or backdrop also calls disconnectGoBe; defaults
     * to false.
     */
    private var mDisconnectOnCancel: Boolean = false

    /**
     * Returns early if a fragment with this tag is already in the manager, so a second call while
     * one is attached adds no duplicate.
     */
    fun show(fragmentManager: FragmentManager) {
        if (fragmentManager.findFragmentByTag(tag()) != null) return
        show(fragmentManager, tag())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.Dialog_NoPadding)

        // Saved state is checked before arguments so the value written by onSaveInstanceState
        // survives recreation; if neither bundle has the key, the field stays false.
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_DISCONNECT_ON_CANCEL)) {
            mDisconnectOnCancel = savedInstanceState.getBoolean(KEY_DISCONNECT_ON_CANCEL, false)
        } else arguments?.let {
            if (it.containsKey(KEY_DISCONNECT_ON_CANCEL)) {
                mDisconnectOnCancel = it.getBoolean(KEY_DISCONNECT_ON_CANCEL, false)
            }
        }

    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Written under the same key the arguments use, so onCreate reads either bundle the same
        // way.
        outState.putBoolean(KEY_DISCONNECT_ON_CANCEL, mDisconnectOnCancel)
        super.onSaveInstanceState(outState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.dialog_fragment_set_go_be_pin, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bind()
    }

    /**
     * Each lookup uses !!, so the layout must contain every one of these ids or this throws.
     */
    private fun bind() {
        val closeFragment = View.OnClickListener { closeClick() }
        requireView().findViewById<Button>(R.id.btn_close)!!.setOnClickListener(closeFragment)
        // Tapping the backdrop around the card closes the dialog the same way the close button
        // does.
        requireView().findViewById<FrameLayout>(R.id.top_layout)!!.setOnClickListener(closeFragment)
        // consume clicks on the dialog card so they don't close the dialog
        requireView().findViewById<CardView>(R.id.dialog_lt)!!.setOnClickListener { }
        // Only asks the presenter to save; the text it holds comes from the watchers below, which
        // push every edit.
        requireView().findViewById<Button>(R.id.btn_ok)!!.setOnClickListener { mPresenter.savePin() }

        // The edit reaches the presenter before updateImeOptions runs, so isPinsValid already sees
        // the new text.
        afterPinChangedListener = TextWatcherHelper.afterTextChanged {
            mPresenter.setPin(it)
            updateImeOptions(view?.findViewById(R.id.pin_code))
        }
        requireView().findViewById<AppCompatEditText>(R.id.pin_code)!!.addTextChangedListener(afterPinChangedListener)
        afterPinConfirmChangedListener = TextWatcherHelper.afterTextChanged {
            mPresenter.setPinConfirm(it)
            updateImeOptions(view?.findViewById(R.id.pin_confirm))
        }
        requireView().findViewById<AppCompatEditText>(R.id.pin_confirm)!!.addTextChangedListener(afterPinConfirmChangedListener)
        // Gives the newly focused field a fresh check; the keyboard restarts only if that field's
        // action actually changes.
        val listener = View.OnFocusChangeListener { v, hasFocus ->
            if (hasFocus) updateImeOptions(v)
        }
        requireView().findViewById<AppCompatEditText>(R.id.pin_code)!!.onFocusChangeListener = listener
        requireView().findViewById<AppCompatEditText>(R.id.pin_confirm)!!.onFocusChangeListener = listener
    }

    /**
     * Listeners are detached first, before the superclass handles the dismiss.
     */
    override fun onDismiss(dialog: DialogInterface) {
        unbind()
        super.onDismiss(dialog)
    }

    /**
     * Every lookup uses safe calls because view may already be null here. Watchers are removed by
     * their stored instances and the fields are then cleared, so a repeated call leaves them
     * alone.
     */
    private fun unbind() {
        view?.findViewById<Button>(R.id.btn_close)?.setOnClickListener(null)
        view?.findViewById<FrameLayout>(R.id.top_layout)?.setOnClickListener(null)
        view?.findViewById<CardView>(R.id.dialog_lt)?.setOnClickListener(null)
        view?.findViewById<Button>(R.id.btn_ok)?.setOnClickListener(null)
        afterPinChangedListener?.let {
            view?.findViewById<AppCompatEditText>(R.id.pin_code)?.removeTextChangedListener(it)
            afterPinChangedListener = null
        }
        afterPinConfirmChangedListener?.let {
            view?.findViewById<AppCompatEditText>(R.id.pin_confirm)?.removeTextChangedListener(it)
            afterPinConfirmChangedListener = null
        }
        view?.findViewById<AppCompatEditText>(R.id.pin_code)?.onFocusChangeListener = null
        view?.findViewById<AppCompatEditText>(R.id.pin_confirm)?.onFocusChangeListener = null
    }

    /**
     * Only the close paths call this; goForward dismisses without disconnecting.
     */
    private fun closeClick() {
        if (mDisconnectOnCancel) mPresenter.disconnectGoBe()
        dismiss()
    }

    /**
     * Each error setter targets either pin_code_til or pin_confirm_til with one message and passes
     * isShow straight to the setError extension.
     */
    override fun showDifferentPinsError(isShow: Boolean) {
        requireView().findViewById<TextInputLayout>(R.id.pin_code_til)
            .setError(isShow, R.string.pins_different)
    }

    override fun showDifferentPinsConfirmError(isShow: Boolean) {
        requireView().findViewById<TextInputLayout>(R.id.pin_confirm_til)
            .setError(isShow, R.string.pins_different)
    }

    /**
     * Swaps the OK button for the progress view; hideProgress swaps them back.
     */
    override fun showProgress() {
        requireView().findViewById<View>(R.id.btn_ok).hide()
        requireView().findViewById<View>(R.id.progress).show()
    }

    override fun hideProgress() {
        requireView().findViewById<View>(R.id.btn_ok).show()
        requireView().findViewById<View>(R.id.progress).gone()
    }

    override fun showPinIsEmptyError(isShow: Boolean) {
        requireView().findViewById<TextInputLayout>(R.id.pin_code_til)
            .setError(isShow, R.string.pins_is_empty)
    }

    override fun setButtonActive(isActive: Boolean) {
        requireView().findViewById<Button>(R.id.btn_ok)!!.isEnabled = isActive
    }

    override fun showPinIsEmptyConfirmError(isShow: Boolean) {
        requireView().findViewById<TextInputLayout>(R.id.pin_confirm_til)
            .setError(isShow, R.string.pins_is_empty)

    }

    override fun showPinTooShortError(isShow: Boolean) {
        requireView().findViewById<TextInputLayout>(R.id.pin_code_til)
            .setError(isShow, R.string.pins_too_short)

    }

    override fun showPinTooShortConfirmError(isShow: Boolean) {
        requireView().findViewById<TextInputLayout>(R.id.pin_confirm_til)
            .setError(isShow, R.string.pins_too_short)

    }

    override fun showDefaultPinConfirmError(isShow: Boolean) {
        requireView().findViewById<TextInputLayout>(R.id.pin_confirm_til)
            .setError(isShow, R.string.pins_is_default)

    }

    override fun showDefaultPinError(isShow: Boolean) {
        requireView().findViewById<TextInputLayout>(R.id.pin_code_til)
            .setError(isShow, R.string.pins_is_default)

    }

    /**
     * context?.let means a call after detach shows nothing instead of throwing.
     */
    override fun showPinError() {
        context?.let { Toast.makeText(it, R.string.cant_setup_pin, Toast.LENGTH_LONG).show() }
    }

    /**
     * Closes without calling disconnectGoBe, unlike closeClick when the flag is set.
     */
    override fun goForward() {
        dismiss()
    }

    /**
     * Both fields get the same action: Done when the presenter reports the pins valid, otherwise
     * Next. An open keyboard keeps its old action until restarted, so restartInput runs only when
     * the passed field's option changed. Example: the digit that makes the pins valid switches
     * both fields from Next to Done, and only the field being typed in triggers the restart.
     */
    private fun updateImeOptions(view: View?) {
        val isValid = mPresenter.isPinsValid()
        var needToRestartKeyboard = false

        // listOfNotNull skips the fields once view is gone, so nothing is changed after the view
        // is destroyed.
        listOfNotNull(
            this.view?.findViewById<AppCompatEditText>(R.id.pin_code),
            this.view?.findViewById<AppCompatEditText>(R.id.pin_confirm)
        ).forEach {
            val fieldImeOptions = if (isValid) EditorInfo.IME_ACTION_DONE else EditorInfo.IME_ACTION_NEXT
            if (it.imeOptions != fieldImeOptions) {
                it.imeOptions = fieldImeOptions
                // Compared by reference with the parameter; a null parameter never matches, so it
                // never triggers a restart.
                if (it == view) needToRestartKeyboard = true
            }
        }

        if (needToRestartKeyboard) {
            // as? leaves imm null if the service is absent or of another type, and restartInput is
            // then skipped.
            val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            imm?.restartInput(view)
        }
    }


    companion object {
        private const val KEY_DISCONNECT_ON_CANCEL = "com.syraren.healbegobe.ui.gobepage.SetGoBePinDialogFragment.DISCONNECT_ON_CANCEL"
        /**
         * The same tag is used both to show the dialog and to detect an existing one.
         */
        fun tag() = "com.syraren.healbegobe.ui.gobepage.SetGoBePinDialogFragment"
        /**
         * Puts the flag in the arguments and shows the dialog on the activity resolved from
         * context. If a dialog with the tag already exists, the returned instance is never added.
         */
        fun show(context: Context, disconnectOnCancel: Boolean): SetGoBePinDialogFragment {
            val dialog = SetGoBePinDialogFragment()
            dialog.arguments = Bundle().apply {
                putBoolean(KEY_DISCONNECT_ON_CANCEL, disconnectOnCancel)
            }
            dialog.show(IntentUtils.getFragmentActivity(context).supportFragmentManager)
            return dialog
        }
    }
}
