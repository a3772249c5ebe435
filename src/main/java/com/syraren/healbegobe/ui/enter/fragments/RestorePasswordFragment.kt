/*
 * Shows an email field and a button that ask the presenter to restore a password, and reflects the
 * presenter's state back into the layout. An email passed through newInstance goes to the
 * presenter in onCreate, and each later text edit is forwarded to it as well. The button or the
 * keyboard's Done action starts the restore. The view binding exists only from onCreateView to
 * onDestroyView, so each presenter callback goes through the nullable binding and does nothing
 * while no view exists. Listeners, the insets hook and the keyboard are set up in onViewCreated
 * and released in onDestroyView.
 */
package com.syraren.healbegobe.ui.enter.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.syraren.healbegobe.R
import com.syraren.healbegobe.databinding.FragmentRestorePassBinding
import com.syraren.healbegobe.main.util.error.Error
import com.syraren.healbegobe.presentation.presenters.RestorePasswordPresenter
import com.syraren.healbegobe.presentation.views.RestorePasswordView
import com.syraren.healbegobe.ui.common.TextWatcherHelper
import com.syraren.healbegobe.ui.common.base.BaseMvpFragment
import com.syraren.healbegobe.ui.common.hide
import com.syraren.healbegobe.ui.common.tools.KeyboardHelper
import com.syraren.healbegobe.ui.common.tools.WindowInsetsHelper
import com.syraren.healbegobe.ui.common.tools.setError
import android.text.TextWatcher
import moxy.presenter.InjectPresenter

class RestorePasswordFragment : BaseMvpFragment(), RestorePasswordView {
    companion object {
        /**
         * Key under which newInstance stores the email in the arguments bundle; onCreate reads it
         * back from there.
         */
        private const val EMAIL_EXTRA = "com.syraren.healbegobe.ui.enter.fragments.RestorePasswordFragment.EMAIL_EXTRA"

        @JvmStatic
        fun newInstance(email: String): Fragment = RestorePasswordFragment().apply {
            arguments = Bundle().apply {
                putString(EMAIL_EXTRA, email)
            }
        }
    }

    /**
     * Non-null only between onCreateView and onDestroyView, which is why every view callback below
     * uses a safe call.
     */
    private var binding: FragmentRestorePassBinding? = null
    /**
     * Kept so that unbind removes the very watcher instance that bind added.
     */
    private var emailOnTextChangedListener: TextWatcher? = null

    @InjectPresenter
    internal lateinit var presenter: RestorePasswordPresenter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = FragmentRestorePassBinding.inflate(inflater, container, false)
        .apply { binding = this }
        .root

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing or blank email is never passed on, so the presenter is only told of a real
        // address.
        arguments?.getString(EMAIL_EXTRA)?.let {
            if (!it.isBlank()) {
                presenter.setEmail(it)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.run {
            bind(this)
            // Margins are read once, before any insets arrive, so each inset pass adds to the
            // layout's own value instead of compounding: a top margin of 16 with a top inset of 24
            // gives 40 on every pass.
            val titleStartMargin = (title.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
            val buttonStartMargin = (button.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0
            WindowInsetsHelper.attach(
                root = root,
                consume = true,
                applyInsets = { insets, hasCaption ->
                    binding?.apply {
                        val titleParams = title.layoutParams as ViewGroup.MarginLayoutParams
                        titleParams.topMargin = insets.top + titleStartMargin
                        title.layoutParams = titleParams
                        val buttonParams = button.layoutParams as ViewGroup.MarginLayoutParams
                        // When hasCaption is true, the bottom inset is dropped and the button
                        // keeps only its layout margin.
                        buttonParams.bottomMargin = (if (hasCaption) 0 else insets.bottom) + buttonStartMargin
                        button.layoutParams = buttonParams
                    }
                },
                onKeyboardHide = {
                    mailLayout.clearFocus()
                }
            )
            KeyboardHelper.showKeyboard(email)
        }
    }

    private fun bind(binding: FragmentRestorePassBinding) {
        binding.run {
            button.setOnClickListener {
                KeyboardHelper.hideKeyboard(it)
                presenter.restore()
            }
            // Every text change reaches presenter.setEmail, including the setText done in
            // showEmail.
            emailOnTextChangedListener = TextWatcherHelper.onTextChanged { presenter.setEmail(it) }
                .also { email.addTextChangedListener(it) }
            // Done is routed through performClick, so the keyboard hides and restore runs exactly
            // as on a tap; returning true consumes the action.
            email.setOnEditorActionListener { _, actionId: Int, _ ->
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    button.performClick()
                    true
                } else {
                    false
                }
            }
        }
    }

    override fun onDestroyView() {
        // Listeners and the insets hook are released while the binding is still reachable, and
        // only then is it cleared.
        binding?.let {
            unbind(it)
            KeyboardHelper.hideKeyboard(it.root)
            WindowInsetsHelper.detach(it.root)
        }
        binding = null
        super.onDestroyView()
    }

    private fun unbind(binding: FragmentRestorePassBinding) {
        binding.run {
            button.setOnClickListener(null)
            emailOnTextChangedListener?.let {
                email.removeTextChangedListener(it)
                emailOnTextChangedListener = null
            }
            email.setOnEditorActionListener(null)
        }
    }

    override fun showEmailError(isError: Boolean) {
        binding?.mailLayout.setError(isError, R.string.login_error)
    }

    override fun showError(error: Throwable) {
        context?.let {
            // Shows the first message Error.getErrorMessage yields, or the generic text when that
            // list is empty.
            Toast.makeText(it, Error.getErrorMessage(it, error).firstOrNull()
                    ?: it.getString(R.string.an_error_occurred), Toast.LENGTH_LONG).show()
        }
    }

    override fun setButtonActive(isActive: Boolean) {
        binding?.apply {
            button.isEnabled = isActive
        }
    }

    override fun showProgress(show: Boolean) {
        binding?.apply {
            // The button and the progress indicator receive opposite flags.
            button.hide(show)
            progress.hide(!show)
        }
    }

    override fun close() {
        activity?.let {
            // Depends only on the activity, not the binding, so it still works after the view is
            // gone, as long as the fragment is attached.
            Toast.makeText(it, R.string.pass_restored, Toast.LENGTH_LONG).show()
            it.onBackPressedDispatcher.onBackPressed()
        }
    }

    override fun showEmail(email: String) {
        binding?.apply {
            this.email.setText(email)
            // A blank email puts focus in the field for typing; otherwise focus moves to the title
            // and away from the filled field.
            if (email.isBlank()) {
                this.email.requestFocus()
            } else {
                title.requestFocus()
            }
        }
    }
}
