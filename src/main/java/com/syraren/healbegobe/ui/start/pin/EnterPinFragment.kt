/*
 * Shows the PIN entry step shared by the start, second-connect and firmware flows, and acts as the
 * view for EnterPinPresenter. Every text change goes to the presenter, which calls back through
 * the PinEnterView methods to toggle progress, show errors or move on. Navigation goes through
 * safe casts to StartRouter, ConnectRouter and FirmwareRouter, so only the routers the host
 * activity implements react. The text watcher is kept in a field so that onDestroyView can remove
 * that same instance.
 */
package com.syraren.healbegobe.ui.start.pin

import android.os.Bundle
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar

import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.Fragment

import com.arellomobile.mvp.presenter.InjectPresenter
import com.google.android.material.textfield.TextInputLayout
import com.syraren.healbegobe.R
import com.syraren.healbegobe.presentation.presenters.EnterPinPresenter
import com.syraren.healbegobe.presentation.views.PinEnterView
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
import com.syraren.healbegobe.ui.start.firmware_install_alone.FirmwareState
import com.syraren.healbegobe.ui.start.first_connect.StartRouter
import com.syraren.healbegobe.ui.start.first_connect.StartState
import com.syraren.healbegobe.ui.start.second_connect.ConnectRouter
import com.syraren.healbegobe.ui.start.second_connect.ConnectState

class EnterPinFragment : SkipFragment(), PinEnterView, NavigationListener {

    /**
     * Filled by the binder in this package, which creates an EnterPinPresenter for this field and
     * assigns it.
     */
    @InjectPresenter
    internal lateinit var mPresenter: EnterPinPresenter
    private var onPinChanged: TextWatcher? = null

    companion object {
        fun instance(): Fragment = EnterPinFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_enter_pin, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bind()
        ActivityWindowManager.adjustNavigationBarByMargins(requireView().findViewById(R.id.skip_button))
        ActivityWindowManager.adjustStatusBarByMargins(requireView().findViewById(R.id.title))
    }

    private fun bind() {
        // The presenter receives the field's text after every change. The watcher is stored so
        // unbind can remove exactly this instance.
        onPinChanged = TextWatcherHelper.afterTextChanged { mPresenter.setPin(it) }
        requireView().findViewById<AppCompatEditText>(R.id.pin_code).addTextChangedListener(onPinChanged)
        // Opens the PIN restore step in whichever flow hosts this fragment. It does not submit the
        // typed PIN.
        requireView().findViewById<Button>(R.id.continue_button).setOnClickListener {
            (activity as? StartRouter)?.setState(StartState.RESTORE_PIN, false)
            (activity as? ConnectRouter)?.setState(ConnectState.RESTORE_PIN, false)
            (activity as? FirmwareRouter)?.setState(FirmwareState.RESTORE_PIN, false)
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start so the user can type at once. The matching hide runs in
        // onDestroyView.
        KeyboardHelper.showKeyboard(requireView().findViewById<TextInputLayout>(R.id.pin_code_til).editText)
    }

    override fun onDestroyView() {
        unbind()
        // Placed before super.onDestroyView while requireView still returns the view.
        KeyboardHelper.hideKeyboard(requireView().findViewById(R.id.pin_code_til))
        super.onDestroyView()
    }

    private fun unbind() {
        // The null check keeps a second call from removing a watcher that is already gone.
        if (onPinChanged != null) {
            requireView().findViewById<AppCompatEditText?>(R.id.pin_code)?.removeTextChangedListener(onPinChanged)
            onPinChanged = null
        }

        requireView().findViewById<Button?>(R.id.continue_button)?.setOnClickListener(null)
    }

    override fun showProgress() {
        requireView().findViewById<ProgressBar>(R.id.progress).show()
        // The progress bar and the continue button swap visibility, and hideProgress reverses the
        // swap.
        requireView().findViewById<Button>(R.id.continue_button).hide()
    }

    override fun hideProgress() {
        requireView().findViewById<ProgressBar>(R.id.progress).gone()
        requireView().findViewById<Button>(R.id.continue_button).show()
    }

    override fun showIncorrectDataInPinInputError(error: Boolean) {
        // The flag goes straight to setError along with the incorrect-PIN text, so the presenter
        // decides whether the message shows.
        requireView().findViewById<TextInputLayout>(R.id.pin_code_til).setError(error, R.string.restore_pin_incorrect_pin)
    }

    override fun showError() {
        SyrarenToast.showToast(activity, R.string.check_connection_to_bluetooth_error)
    }

    override fun showWrongPinError() {
        requireView().findViewById<TextInputLayout>(R.id.pin_code_til).setError(true, R.string.restore_pin_fragment_error)
        // Selecting all the text lets the next entry replace the rejected PIN instead of adding to
        // it.
        requireView().findViewById<AppCompatEditText>(R.id.pin_code).selectAll()
    }

    /**
     * Start and connect flows continue to CONNECT, while the firmware flow finishes instead.
     */
    override fun goForward() {
        (activity as? StartRouter)?.setState(StartState.CONNECT, false)
        (activity as? ConnectRouter)?.setState(ConnectState.CONNECT, false)
        (activity as? FirmwareRouter)?.goFinish()
    }

    override fun onBackPressed(): Boolean {
        // Back acts like the skip button and is always consumed.
        onSkipButtonClick()
        return true
    }
}
