/*
 * Runs the combined sign-in and sign-up screen as the view side of SignInUpPresenter. Field edits,
 * checkbox changes and button taps are pushed into the presenter, which answers through the
 * SignInUpView overrides: errors, progress, checkbox state, or navigation through EnterActivity.
 * The login/sign-up mode lives on the presenter: onViewCreated seeds it from the arguments,
 * topLink flips it, and updateSign reads it to choose texts and controls. bind installs listeners
 * in onViewCreated and unbind removes them in onDestroyView before binding is cleared, so the
 * binding-based callbacks do nothing once the view is gone.
 */
package com.syraren.healbegobe.ui.enter.fragments

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannedString
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.method.PasswordTransformationMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.core.view.updateLayoutParams

import com.syraren.articles.data.ArticlesManager
import com.syraren.articles.utils.getArticlesLocale
import com.syraren.googlefit.GoogleFit
import com.syraren.healbegobe.R
import com.syraren.healbegobe.databinding.FragmentSignInUpBinding
import com.syraren.healbegobe.main.util.error.Error
import com.syraren.healbegobe.presentation.presenters.SignInUpPresenter
import com.syraren.healbegobe.presentation.views.SignInUpView
import com.syraren.healbegobe.ui.common.TextWatcherHelper
import com.syraren.healbegobe.ui.common.base.BaseMvpFragment
import com.syraren.healbegobe.ui.common.formatter.addSpans
import com.syraren.healbegobe.ui.common.gone
import com.syraren.healbegobe.ui.common.hide
import com.syraren.healbegobe.ui.common.show
import com.syraren.healbegobe.ui.common.tools.KeyboardHelper
import com.syraren.healbegobe.ui.common.tools.WindowInsetsHelper
import com.syraren.healbegobe.ui.common.transition.fadeInOut
import com.syraren.healbegobe.ui.common.transition.rotateForChange
import com.syraren.healbegobe.ui.enter.EnterActivity

import org.koin.android.ext.android.inject

import moxy.presenter.InjectPresenter

import timber.log.Timber

class SignInUpFragment : BaseMvpFragment(), SignInUpView {

    /**
     * Filled by Moxy through SignInUpFragment$$PresentersBinder. It is internal rather than
     * private so that class can assign it.
     */
    @InjectPresenter
    internal lateinit var presenter: SignInUpPresenter

    /**
     * Koin-injected. It is used only by wipeData.
     */
    private val articlesManager : ArticlesManager by inject()

    /**
     * Non-null only between onCreateView and onDestroyView. Presenter callbacks go through
     * binding?.let or binding?. so that a call arriving without a view is ignored.
     */
    private var binding: FragmentSignInUpBinding? = null
    /**
     * Both watchers are kept so unbind can remove them. The password one is also detached and
     * reattached by the visibility toggle.
     */
    private var emailAfterTextChangedListener: TextWatcher? = null
    private var passwordAfterTextChangedListener: TextWatcher? = null

    companion object {
        private const val ARG_LOGIN = "login"
        private const val ARG_SESSION_EXPIRED = "sessionExpired"

        /**
         * Both flags go into the arguments Bundle, which the fragment keeps across recreation, so
         * onViewCreated can read them again.
         */
        fun getInstance(login: Boolean, sessionExpired: Boolean) = SignInUpFragment().apply {
            arguments = Bundle().apply {
                putBoolean(ARG_LOGIN, login)
                putBoolean(ARG_SESSION_EXPIRED, sessionExpired)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToParent is false because the fragment manager attaches the returned root itself.
        binding = FragmentSignInUpBinding.inflate(inflater, container, false)

        return binding?.root
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Null only when there are no arguments, and then the presenter's mode is left alone. If
        // arguments exist but the key is missing, the default false puts the presenter in sign-up
        // mode.
        arguments?.getBoolean(ARG_LOGIN, false)?.let {
            presenter.isInLoginMode = it
        }

        presenter.setLocales(
            getString(R.string.locale_country),
            getArticlesLocale(view.context)
        )

        binding?.let {
            bind(it)

            // Must run after the mode is set above, because updateSign reads
            // presenter.isInLoginMode.
            updateSign(it)
            it.errorValues.hide()

            // The layout margins are captured once, before any insets arrive, so each insets
            // callback adds to the base value instead of stacking. For example, a base top margin
            // of 16 with a top inset of 24 gives 40, and a second identical callback still gives
            // 40, not 64.
            val topLayoutParams = it.header.layoutParams as? ViewGroup.MarginLayoutParams
            val initTopMargin = topLayoutParams?.topMargin ?: 0
            val bottomLayoutParams = it.button.layoutParams as? ViewGroup.MarginLayoutParams
            val initBottomMargin = bottomLayoutParams?.bottomMargin ?: 0

            WindowInsetsHelper.attach(
                it.root,
                { windowInsets, ignoreBottom ->
                    binding?.let { binding ->
                        binding.header.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                            topMargin = windowInsets.top + initTopMargin
                        }
                        binding.button.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                            // When ignoreBottom is true, the button keeps only its layout bottom
                            // margin.
                            val insetBottom = if (ignoreBottom) 0 else windowInsets.bottom
                            bottomMargin = insetBottom + initBottomMargin
                        }
                    }
                },
                {
                    // Clearing focus on the root's focused child passes down to the view that
                    // actually holds focus.
                    it.root.focusedChild?.clearFocus()
                },
                listOf(it.mailLayout, it.passLayout),
                it.topScroll
            )
        }

        // getBoolean without a default reads false when the key is absent.
        // showSessionExpiredError(false) removes this key, so once that error has been hidden, a
        // recreated view passes false here.
        arguments?.getBoolean(ARG_SESSION_EXPIRED)?.let {
            Timber.e("ARG_SESSION_EXPIRED $it")
            presenter.setSessionState(it)
        }
    }

    private fun bind(binding: FragmentSignInUpBinding) {
        setPrivacyText(binding)
        binding.button.setOnClickListener {
            // Both texts must be non-blank. Whitespace-only input, or a layout with no editText,
            // blocks sendData.
            if (!binding.mailLayout.editText?.text.isNullOrBlank() &&
                !binding.passLayout.editText?.text.isNullOrBlank()
            ) {
                presenter.sendData()
            }
        }
        binding.topLink.setOnClickListener {
            // The mode flips at once, but the labels change only inside the rotation callback. The
            // view check makes that callback a no-op if the view was destroyed before it ran.
            switchSignType()
            rotateForChange(binding.viewRoot, {
                if (view != null) {
                    updateSign(binding)
                }
            }, it.context)
        }

        // The order matters: setEmail runs before updateImeOptions, so presenter.isDataValid
        // already sees the new text.
        emailAfterTextChangedListener = TextWatcherHelper.afterTextChanged {
            hideError()
            presenter.setEmail(it)
            updateImeOptions(binding, binding.email)
        }.also { binding.email.addTextChangedListener(it) }

        passwordAfterTextChangedListener = TextWatcherHelper.afterTextChanged {
            hideError()
            presenter.setPassword(it)
            updateImeOptions(binding, binding.password)
        }.also { binding.password.addTextChangedListener(it) }

        val onEditorActionListener =
            TextView.OnEditorActionListener { _, actionId, _ ->
                if (presenter.checkData() && actionId == EditorInfo.IME_ACTION_DONE) {
                    // Without privacy consent the form is not submitted; the keyboard is dismissed
                    // and both fields lose focus instead.
                    if(presenter.privacyIsChecked) {
                        // performClick goes through the button listener, so the non-blank check
                        // still applies.
                        binding.button.performClick()
                    } else {
                        KeyboardHelper.hideKeyboard(binding.button)
                        if(binding.email.hasFocus()) binding.email.clearFocus()
                        if(binding.password.hasFocus()) binding.password.clearFocus()
                    }
                    return@OnEditorActionListener true
                }
                false
            }

        binding.email.setOnEditorActionListener(onEditorActionListener)
        binding.password.setOnEditorActionListener(onEditorActionListener)

        // Gaining focus refreshes the keyboard action for that field. Losing focus asks the
        // presenter to re-check the data.
        val onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                updateImeOptions(binding, v)
            } else {
                presenter.checkData()
            }
        }
        binding.email.onFocusChangeListener = onFocusChangeListener
        binding.password.onFocusChangeListener = onFocusChangeListener

        binding.privacyCheck.setOnCheckedChangeListener { _, checked ->
            presenter.privacyIsChecked = checked
            // The offers box can only be toggled while the privacy box is checked. offersText
            // respects this through its isEnabled check.
            binding.offersCheck.isEnabled = checked
        }
        binding.privacyText.setOnClickListener {
            // performClick toggles the box and fires its checked listener, so
            // presenter.privacyIsChecked follows the label tap too.
            binding.privacyCheck.performClick()
        }
        binding.offersCheck.setOnCheckedChangeListener { _, checked ->
            presenter.setOffersIsChecked(checked)
        }
        binding.offersText.setOnClickListener {
            if(binding.offersCheck.isEnabled)binding.offersCheck.performClick()
        }

        binding.passLayout.setEndIconOnClickListener {
            presenter.checkData()

            // A non-null transformation method means the password is masked. That branch removes
            // it to show plain text; the else branch masks it again.
            if (binding.passLayout.editText?.transformationMethod != null) {
                binding.passLayout.endIconDrawable =
                    ContextCompat.getDrawable(requireContext(), R.drawable.is_password_invisible)

                // TextView re-sets its text when the transformation method changes. Detaching the
                // watcher around the swap keeps that reset from running hideError and setPassword.
                binding.passLayout.editText?.removeTextChangedListener(passwordAfterTextChangedListener)
                binding.passLayout.editText?.transformationMethod = null
                binding.passLayout.editText?.addTextChangedListener(passwordAfterTextChangedListener)
            } else {
                binding.passLayout.endIconDrawable =
                    ContextCompat.getDrawable(requireContext(), R.drawable.ic_password_visible)

                binding.passLayout.editText?.removeTextChangedListener(passwordAfterTextChangedListener)
                binding.passLayout.editText?.transformationMethod =
                    PasswordTransformationMethod()
                binding.passLayout.editText?.addTextChangedListener(passwordAfterTextChangedListener)
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The locales are sent again after a configuration change. With no context, the articles
        // locale falls back to an empty string.
        presenter.setLocales(getString(R.string.locale_country), context?.let { getArticlesLocale(it) } ?: "")
    }

    override fun onDestroyView() {
        // unbind and detach still need the views, so they run before binding is nulled. super is
        // called last.
        binding?.let {
            unbind(it)
            WindowInsetsHelper.detach(it.root)
        }
        binding = null
        super.onDestroyView()
    }

    /**
     * Removes each listener that bind installed, so the views keep no references back to this
     * fragment or its presenter.
     */
    private fun unbind(binding: FragmentSignInUpBinding) {
        binding.button.setOnClickListener(null)
        binding.topLink.setOnClickListener(null)
        emailAfterTextChangedListener?.let {
            binding.email.removeTextChangedListener(it)
            emailAfterTextChangedListener = null
        }
        passwordAfterTextChangedListener?.let {
            binding.password.removeTextChangedListener(it)
            passwordAfterTextChangedListener = null
        }
        binding.email.setOnEditorActionListener(null)
        binding.password.setOnEditorActionListener(null)
        binding.email.onFocusChangeListener = null
        binding.password.onFocusChangeListener = null
        binding.privacyCheck.setOnCheckedChangeListener(null)
        binding.privacyText.setOnClickListener(null)
        binding.offersCheck.setOnCheckedChangeListener(null)
        binding.offersText.setOnClickListener(null)
        binding.passLayout.setEndIconOnClickListener(null)
    }

    override fun startProgress() {
        binding?.let {
            startProgress(it)
        }
    }

    /**
     * Disables both fields and cross-fades the button into the progress view. stopProgress fades
     * back and re-enables the fields but leaves the keyboard hidden.
     */
    private fun startProgress(binding: FragmentSignInUpBinding) {
        binding.password.isEnabled = false
        binding.email.isEnabled = false
        fadeInOut(binding.button, binding.progress)
        KeyboardHelper.hideKeyboard(binding.button)
    }

    override fun stopProgress() {
        binding?.let {
            stopProgress(it)
        }
    }

    private fun stopProgress(binding: FragmentSignInUpBinding) {
        fadeInOut(binding.progress, binding.button)
        binding.password.isEnabled = true
        binding.email.isEnabled = true
    }

    override fun wrongParams() {
        showError(ErrorType.AUTH_ERROR, true)
    }

    override fun sessionExpired() {
        showError(ErrorType.SESSION_EXPIRED, true)
    }

    /**
     * hideError calls this with type null. The else branch then hides both messages; for example,
     * showError(show = false) hides the auth error, hides the session error and removes the
     * session-expired argument.
     */
    private fun showError(type: ErrorType? = null, show: Boolean) {
        when (type) {
            ErrorType.AUTH_ERROR -> {
                showAuthError(show)
            }
            ErrorType.SESSION_EXPIRED -> {
                showSessionExpiredError(show)
            }
            else -> {
                showAuthError(false)
                showSessionExpiredError(false)
            }
        }
    }

    private fun showAuthError(show: Boolean) {
        binding?.let {
            // The text is set only when showing, so hiding leaves the old text in the hidden view.
            it.errorValues.hide(!show)
            if (show) {
                it.errorValues.text = getString(R.string.wrong_params)
            }
        }
    }

    private fun showSessionExpiredError(show: Boolean) {
        binding?.let {
            if (show) {
                it.errorValues.text = it.root.context.getString(R.string.session_has_expired)
            }
            it.errorValues.hide(!show)
            if (!show) {
                // Hiding the session error also drops its argument, so a later onViewCreated
                // passes false to setSessionState.
                arguments?.apply {remove(ARG_SESSION_EXPIRED)}
            }
        }
    }

    override fun emailAlreadyRegistered() {
        context?.let {
            Toast.makeText(it, R.string.email_registered, Toast.LENGTH_LONG).show()
        }
    }

    override fun toast(throwable: Throwable) {
        context?.let {
            // If getErrorMessage yields no messages, one generic toast is shown. Otherwise there
            // is one long toast per message.
            val errors = Error.getErrorMessage(it, throwable)
            if (errors.isEmpty()) {
                Toast.makeText(it, R.string.an_error_occurred, Toast.LENGTH_LONG).show()
            } else {
                for (error in errors) {
                    Toast.makeText(it, error, Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    private fun hideError() {
        showError(show = false)
    }

    override fun navigateForward() {
        (activity as? EnterActivity)?.onContinueButtonPressed()
    }

    override fun switchSignType() {
        // The mode is flipped on the presenter, and any visible error is hidden before
        // EnterActivity is told the new mode.
        presenter.isInLoginMode = !presenter.isInLoginMode
        hideError()
        (activity as? EnterActivity)?.onReTypeSign(presenter.isInLoginMode)
    }

    override fun setPasswordErrorEnabled(isEnabled: Boolean) {
        binding?.let {
            it.passLayout.isErrorEnabled = isEnabled
            it.passLayout.error =
                if (isEnabled) getString(R.string.password_error) else null
        }
    }


    override fun setLoginErrorEnabled(isEnabled: Boolean) {
        binding?.let {
            it.mailLayout.isErrorEnabled = isEnabled
            it.mailLayout.error =
                if (isEnabled) getString(R.string.login_error) else null
        }
    }

    override fun setNextEnabled(isEnabled: Boolean) {
        binding?.button?.isEnabled = isEnabled
    }

    override fun setProgressEnabled(isEnabled: Boolean) {
        binding?.progress.hide(!isEnabled)
    }

    private fun setPrivacyText(binding: FragmentSignInUpBinding) {
        val context = binding.root.context
        val html = getText(R.string.user_agrees_to_privacy_policy) as SpannedString
        binding.privacyText.text = addSpans(context, html)
        binding.privacyText.movementMethod = LinkMovementMethod()
    }

    override fun setPrivacyChecked(checked: Boolean) {
        binding?.let {
            // Writes only on a real change. The checked listener then copies the value back into
            // presenter.privacyIsChecked.
            if(checked != it.privacyCheck.isChecked)
                it.privacyCheck.isChecked = checked
        }
    }

    override fun setOffersChecked(checked: Boolean) {
        binding?.let {
            if(checked != it.offersCheck.isChecked)
                it.offersCheck.isChecked = checked
        }
    }

    /**
     * Runs only while attached to an activity. blockingAwait blocks the calling thread until the
     * storage wipe completes and rethrows its error. Only the Google Fit step is wrapped in
     * try/catch, so its failure is logged and the wipe goes on.
     */
    override fun wipeData() {
        activity?.let {
            Timber.d("Wipe data")
            storage.wipeUserData().blockingAwait()
            Timber.d("local store wiped")

            Timber.d("Wipe articles storage")
            articlesManager.clear()
            Timber.d("Articles storage wiped")

            try {
                GoogleFit.wipeStorage(it)
                Timber.d("google fit storage wiped")
            } catch (e: Exception) {
                Timber.d(e, "Google Fit not wiped")
            }
        }
    }

    /**
     * Login mode shows the forgot-password link; sign-up mode shows the privacy and offers
     * checkboxes with their texts. Each branch hides the other's controls.
     */
    fun updateSign(binding: FragmentSignInUpBinding) {
        if (presenter.isInLoginMode) {
            binding.header.setText(R.string.login_syraren)
            binding.topLink.setText(R.string.or_create)
            binding.button.setText(R.string.sign_in)
            initForgetLink(binding)
        } else {
            binding.header.setText(R.string.create_account)
            binding.topLink.setText(R.string.or_sign_in)
            binding.button.setText(R.string.sign_up)
            initPrivacyLink(binding)
        }
    }

    private fun initPrivacyLink(binding: FragmentSignInUpBinding) {
        binding.forgotPassword.gone()
        binding.privacyText.show()
        binding.privacyCheck.show()
        binding.offersCheck.show()
        binding.offersText.show()
    }

    private fun initForgetLink(binding: FragmentSignInUpBinding) {

        // The span covers the link's whole current text, from 0 to length. Tapping it sends the
        // typed email, or an empty string when there is no editText, to EnterActivity.goRestore.
        val text = SpannableString.valueOf(binding.forgotPassword.text)

        text.setSpan(
            object : ClickableSpan() {
                override fun onClick(view: View) {
                    (activity as? EnterActivity)?.let {
                        it.goRestore(binding.mailLayout.editText?.text?.toString() ?: "")
                    }
                }
            },
            0, binding.forgotPassword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        binding.forgotPassword.text = text
        // LinkMovementMethod lets taps reach the ClickableSpan.
        binding.forgotPassword.movementMethod =
            LinkMovementMethod.getInstance()
        binding.forgotPassword.show()

        binding.privacyCheck.gone()
        binding.privacyText.gone()
        binding.offersCheck.gone()
        binding.offersText.gone()
    }

    /**
     * Puts the same keyboard action on both fields: DONE when the presenter reports valid data,
     * otherwise NEXT. For example, typing the last character that makes the data valid switches
     * both fields from NEXT to DONE.
     */
    private fun updateImeOptions(binding: FragmentSignInUpBinding, view: View) {
        val imeOption = if (presenter.isDataValid()) {
            EditorInfo.IME_ACTION_DONE
        } else {
            EditorInfo.IME_ACTION_NEXT
        }
        var updated = false
        listOfNotNull(binding.email, binding.password).forEach {
            if (it.imeOptions != imeOption) {
                it.imeOptions = imeOption
                // restartInput runs only when the given view's own option changed. This makes the
                // open keyboard pick up the new action key without restarting input for every
                // keystroke.
                if (it == view) {
                    updated = true
                }
            }
        }
        if (updated) {
            val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            imm?.restartInput(view)
        }
    }

}
