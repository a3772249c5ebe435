/*
 * Collects a new PIN and its confirmation, sends every edit and the continue tap to
 * SetupPinPresenter, and displays whatever the presenter decides: per-field errors, progress,
 * button state and a failure toast. The two text watchers are created in onViewCreated and stored
 * in fields, so onDestroyView can remove exactly those instances before the view is released. When
 * the presenter calls goForward, the fragment moves on in whichever host flow it belongs to. Back
 * presses go to the skip action instead of normal back navigation.
 */
package com.syraren.healbegobe.ui.start.pin

import android.os.Bundle
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.arellomobile.mvp.presenter.InjectPresenter
import com.syraren.healbegobe.R
import com.syraren.healbegobe.presentation.presenters.SetupPinPresenter
import com.syraren.healbegobe.presentation.views.PinSetupView
import com.syraren.healbegobe.ui.common.ActivityWindowManager
import com.syraren.healbegobe.ui.common.TextWatcherHelper
import com.syraren.healbegobe.ui.common.gone
import com.syraren.healbegobe.ui.common.hide
import com.syraren.healbegobe.ui.common.show
import com.syraren.healbegobe.ui.common.components.SyrarenToast
import com.syraren.healbegobe.ui.common.components.SkipFragment
import com.syraren.healbegobe.ui.common.tools.KeyboardHelper
import com.syraren.healbegobe.ui.common.tools.NavigationListener
import com.syraren.healbegobe.ui.common.tools.setError
import com.syraren.healbegobe.ui.start.firmware_install_alone.FirmwareRouter
import com.syraren.healbegobe.ui.start.first_connect.StartRouter
import com.syraren.healbegobe.ui.start.first_connect.StartState
import com.syraren.healbegobe.ui.start.second_connect.ConnectRouter
import com.syraren.healbegobe.ui.start.second_connect.ConnectState

import kotlinx.android.synthetic.main.connect_setup_pin_page.view.*

class SetupPinFragment : SkipFragment(), PinSetupView, NavigationListener {

    // Set by SetupPinFragment$$PresentersBinder, which creates a new SetupPinPresenter for this
    // fragment; because it is lateinit, reading it before that assignment throws.
    @InjectPresenter
    internal lateinit var presenter: SetupPinPresenter

    companion object {
        /**
         * Takes no arguments, so the fragment carries no argument bundle; any state lives in the
         * presenter.
         */
        fun instance(): Fragment = SetupPinFragment()
    }

    // Kept so unbind can remove the same watcher instance that bind added; a newly built lambda
    // would not match and would stay attached.
    private var afterPinChangedListener: TextWatcher? = null
    private var afterPinConfirmChangedListener: TextWatcher? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.connect_setup_pin_page, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs after super, once the inflated view exists, because bind reaches every widget
        // through requireView().
        bind()

        // Pushes the title clear of the navigation bar and the skip button clear of the status bar
        // by changing their margins.
        ActivityWindowManager.adjustNavigationBarByMargins(requireView().title)
        ActivityWindowManager.adjustStatusBarByMargins(requireView().skip_button)
    }

    private fun bind() {
        // Every change, including clearing the field, goes to the presenter, which does all the
        // validation; the fragment keeps no copy of the PIN.
        afterPinChangedListener = TextWatcherHelper.afterTextChanged { presenter.setPin(it) }
        requireView().pin_code.addTextChangedListener(afterPinChangedListener)

        afterPinConfirmChangedListener = TextWatcherHelper.afterTextChanged { presenter.setPinConfirm(it) }
        requireView().pin_confirm.addTextChangedListener(afterPinConfirmChangedListener)

        // The result of a save comes back only through the PinSetupView callbacks below, not as a
        // return value.
        requireView().continue_button.setOnClickListener { presenter.savePin() }
    }

    // The mismatch message can appear on either field independently, so the presenter can flag
    // whichever side the user edited.
    override fun showDifferentPinsConfirmError(error: Boolean) {
        requireView().pin_confirm_til.setError(error, R.string.error_start_pin_confirm_different)
    }

    override fun showDifferentPinsError(error: Boolean) {
        requireView().pin_code_til.setError(error, R.string.error_start_pin_confirm_different)
    }

    // Uses the same size message as the confirm field; the presenter switches each one on or off
    // with the flag.
    override fun showPinTooShortError(error: Boolean) {
        requireView().pin_code_til.setError(error, R.string.error_start_pin_conform_size)
    }

    override fun showPinTooShortConfirmError(error: Boolean) {
        requireView().pin_confirm_til.setError(error, R.string.error_start_pin_conform_size)
    }

    // Swaps the continue button for the progress indicator while a save is running.
    override fun showProgress() {
        show(requireView().progress)
        hide(requireView().continue_button)
    }

    // Reverses showProgress and brings the continue button back.
    override fun hideProgress() {
        gone(requireView().progress)
        show(requireView().continue_button)
    }

    override fun showDefaultPinError(error: Boolean) {
        requireView().pin_code_til.setError(error, R.string.error_start_pin_is_default)
    }

    override fun showDefaultPinConfirmError(error: Boolean) {
        requireView().pin_confirm_til.setError(error, R.string.error_start_pin_is_default)
    }

    override fun showPinIsEmptyError(error: Boolean) {
        requireView().pin_code_til.setError(error, R.string.error_start_pin_is_empty)
    }

    // The presenter sets the enabled state separately from the error messages, so a field can show
    // an error while the button is still enabled.
    override fun setButtonActive(active: Boolean) {
        requireView().continue_button.isEnabled = active
    }

    override fun showPinIsEmptyConfirmError(error: Boolean) {
        requireView().pin_confirm_til.setError(error, R.string.error_start_pin_is_empty)
    }

    // Shown as a toast instead of a field error because the failure belongs to neither input.
    override fun showPinError() {
        SyrarenToast.showToast(context, R.string.fail_change_pin)
    }

    // The next step depends on which flow hosts this fragment
    override fun goForward() {
        (activity as? StartRouter)?.setState(StartState.SET_GOBE_NAME, false)
        (activity as? ConnectRouter)?.setState(ConnectState.CONNECT, false)
        (activity as? FirmwareRouter)?.goFinish()
    }

    // The keyboard is hidden and the listeners are removed while the view still exists; super
    // comes last because both steps need requireView().
    override fun onDestroyView() {
        KeyboardHelper.hideKeyboard(requireView().pin_code_til)
        KeyboardHelper.hideKeyboard(requireView().pin_confirm_til)
        unbind()
        super.onDestroyView()
    }

    private fun unbind() {
        // The safe calls keep cleanup quiet if a widget lookup returns null.
        requireView().continue_button?.setOnClickListener(null)

        // The null checks let unbind run safely even when bind never ran, and setting the fields
        // to null stops a second removal.
        if (afterPinChangedListener != null) {
            requireView().pin_code?.removeTextChangedListener(afterPinChangedListener)
            afterPinChangedListener = null
        }
        if (afterPinConfirmChangedListener != null) {
            requireView().pin_confirm?.removeTextChangedListener(afterPinConfirmChangedListener)
            afterPinConfirmChangedListener = null
        }
    }

    // Returns true so the host treats back as handled, and runs the same path as a tap on the skip
    // button.
    override fun onBackPressed(): Boolean {
        onSkipButtonClick()
        return true
    }
}
