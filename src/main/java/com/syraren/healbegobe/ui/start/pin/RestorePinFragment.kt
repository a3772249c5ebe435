/*
 * Shows the PIN-restore screen where the user enters a PUK, passing button clicks and every text
 * change to RestoreGoBeAccessPresenter, which calls back into this fragment to show progress,
 * field errors, toasts or a dialog. Listeners are attached in onViewCreated through bind and
 * detached in onDestroyView through unbind; the text watcher is kept in onPukChanged so that the
 * same instance can be removed. When the PIN is restored, goForward sets whichever router the host
 * activity implements to SETUP_PIN. Cancel and back call goBack, which sets ENTER_PIN instead.
 */
package com.syraren.healbegobe.ui.start.pin

import android.os.Bundle
import android.text.SpannableString
import android.text.TextWatcher
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment

import com.arellomobile.mvp.presenter.InjectPresenter
import com.syraren.healbegobe.R
import com.syraren.healbegobe.presentation.presenters.RestoreGoBeAccessPresenter
import com.syraren.healbegobe.presentation.views.RestoreGoBeAccessView
import com.syraren.healbegobe.ui.common.ActivityWindowManager
import com.syraren.healbegobe.ui.common.TextWatcherHelper
import com.syraren.healbegobe.ui.common.hide
import com.syraren.healbegobe.ui.common.show
import com.syraren.healbegobe.ui.common.components.SyrarenToast
import com.syraren.healbegobe.ui.common.components.SkipFragment
import com.syraren.healbegobe.ui.common.tools.NavigationListener
import com.syraren.healbegobe.ui.common.tools.setError
import com.syraren.healbegobe.ui.start.firmware_install_alone.FirmwareRouter
import com.syraren.healbegobe.ui.start.firmware_install_alone.FirmwareState
import com.syraren.healbegobe.ui.start.first_connect.StartRouter
import com.syraren.healbegobe.ui.start.first_connect.StartState
import com.syraren.healbegobe.ui.start.second_connect.ConnectRouter
import com.syraren.healbegobe.ui.start.second_connect.ConnectState

import kotlinx.android.synthetic.main.fragment_restore_pin.*

class RestorePinFragment : SkipFragment(), RestoreGoBeAccessView, NavigationListener {

    // Assigned by RestorePinFragmentPresentersBinder, so it must not be read before that binding
    // has run.
    @InjectPresenter
    internal lateinit var mPresenter: RestoreGoBeAccessPresenter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_restore_pin, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bind()
        // The underline span covers the whole label, from 0 to its length, so the full text reads
        // as a link.
        val styledText = SpannableString(dont_have.text)
        styledText.setSpan(UnderlineSpan(), 0, dont_have.text.length, 0)
        dont_have.text = styledText
        // Adds margins so the header clears the status bar and the skip button clears the
        // navigation bar.
        ActivityWindowManager.adjustStatusBarByMargins(header)
        ActivityWindowManager.adjustNavigationBarByMargins(skip_button)
    }

    private fun bind() {
        restore.setOnClickListener { mPresenter.restorePin() }
        dont_have.setOnClickListener { mPresenter.requestPuk() }

        // A missing editText or text gives an empty string, so the presenter always receives a
        // non-null value.
        onPukChanged = TextWatcherHelper.onTextChanged { mPresenter.setPuk(puk_layout.editText?.text?.toString() ?: "") }
        puk.addTextChangedListener(onPukChanged)
    }

    override fun onStart() {
        super.onStart()
        // The label is reset on every start, and onSkipButtonClick handles this button as going
        // back rather than skipping.
        skipButton?.setText(R.string.cancel)
    }

    override fun onDestroyView() {
        // Runs before super so the synthetic view references can still be reached; unbind uses
        // safe calls in case they are already null.
        unbind()
        super.onDestroyView()
    }

    private fun unbind() {
        restore?.setOnClickListener(null)
        dont_have?.setOnClickListener(null)

        // Removes only the watcher that bind added, then clears the field so a second unbind does
        // nothing.
        onPukChanged?.let {
            puk?.removeTextChangedListener(it)
            onPukChanged = null
        }
    }

    // Hiding both action buttons while progress is shown means no second request can start during
    // one in flight.
    override fun showProgress() {
        progress.show()
        restore.hide()
        dont_have.hide()
    }

    override fun hideProgress() {
        progress.hide()
        restore.show()
        dont_have.show()
    }

    override fun setButtonEnabled(enabled: Boolean) {
        restore.isEnabled = enabled
    }

    override fun showPukError(error: Boolean) {
        puk_layout.setError(error, R.string.enter_puk)
    }

    override fun showGoBeError() {
        SyrarenToast.showToast(activity, R.string.cant_connect_gobe)
    }

    override fun showNetError() {
        SyrarenToast.showToast(activity, R.string.cant_connect_gogo)
    }

    override fun pinRestored() {
        SyrarenToast.showToast(activity, R.string.pin_restored_successfully)
        goForward()
    }

    // Safe casts make this act only on the interfaces the host activity implements; a
    // RestorePinActivity host is also finished.
    internal fun goForward() {
        (activity as? StartRouter)?.setState(StartState.SETUP_PIN, false)
        (activity as? ConnectRouter)?.setState(ConnectState.SETUP_PIN, false)
        (activity as? FirmwareRouter)?.setState(FirmwareState.SETUP_PIN, false)
        (activity as? RestorePinActivity)?.finish()
    }

    private fun goBack() {
        (activity as? StartRouter)?.setState(StartState.ENTER_PIN, true)
        (activity as? ConnectRouter)?.setState(ConnectState.ENTER_PIN, true)
        (activity as? FirmwareRouter)?.setState(FirmwareState.ENTER_PIN, true)
        (activity as? RestorePinActivity)?.finish()
    }

    // With no context attached, no dialog is shown; the OK button has no listener, so it only
    // dismisses.
    override fun pukSentInfo() {
        context?.let {
            AlertDialog.Builder(it, R.style.AlertTheme)
                    .setMessage(R.string.digits_sent_ok)
                    .setPositiveButton(R.string.ok, null)
                    .show()
        }
    }

    override fun onSkipButtonClick() {
        goBack()
    }

    // setText fires the PUK watcher, which sends the same value back to the presenter; the cursor
    // is then put after the last character.
    override fun restoreState(puk: String) {
        puk_layout.editText?.setText(puk)
        puk_layout.editText?.setSelection(puk.length)
    }

    override fun onBackPressed(): Boolean {
        goBack()
        // Returning true reports the back press as handled after goBack has run.
        return true
    }

    // Non-null only between bind and unbind.
    private var onPukChanged: TextWatcher? = null

    companion object {
        fun instance(): Fragment {
            return RestorePinFragment()
        }

        fun tag(): String {
            // canonicalName is null for local or anonymous classes, so the tag falls back to an
            // empty string.
            return RestorePinFragment::class.java.canonicalName ?: ""
        }
    }
}
