/*
 * Drives a PIN-restore screen that switches between two modes based on the view model's
 * waitingForPuk value: an explanatory hint with a single proceed button, or a PUK entry field with
 * request, cancel and reset controls. The view binding is created in onCreateView, click, text and
 * inset handlers are attached in onViewCreated, and view model observers are registered in
 * onActivityCreated against the view lifecycle. User actions go to RestorePinViewModel, and its
 * LiveData drives visibility, enabled state, dialogs and snackbars. onDestroyView unbinds
 * listeners and nulls the binding, and most delayed callbacks re-read this.binding so they do
 * nothing once the view is gone.
 */
package com.syraren.healbegobe.ui.quickStart.fragments

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.inputmethod.EditorInfo
import androidx.activity.OnBackPressedCallback
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.view.updateLayoutParams
import com.google.android.material.snackbar.Snackbar
import com.syraren.healbegobe.R
import com.syraren.healbegobe.databinding.FragmentQuickStartRestorePinBinding
import com.syraren.healbegobe.presentation.componentViewModel.quickStart.BaseQuickStartViewModel
import com.syraren.healbegobe.presentation.componentViewModel.quickStart.PukError
import com.syraren.healbegobe.presentation.componentViewModel.quickStart.RestorePinViewModel
import com.syraren.healbegobe.ui.common.TextWatcherHelper
import com.syraren.healbegobe.ui.common.setPaddings
import com.syraren.healbegobe.ui.common.components.BtDialog
import com.syraren.healbegobe.ui.common.tools.KeyboardHelper
import com.syraren.healbegobe.ui.common.tools.WindowInsetsHelper
import com.syraren.healbegobe.ui.common.transition.fadeIn
import com.syraren.healbegobe.ui.common.transition.fadeInOut
import com.syraren.healbegobe.ui.common.transition.fadeOut
import com.syraren.healbegobe.ui.common.transition.valueFadeInOut
import com.syraren.healbegobe.ui.quickStart.BaseQuickStartFragment
import org.koin.androidx.viewmodel.ext.android.viewModel

class RestorePinFragment : BaseQuickStartFragment() {
    /**
     * Resolved lazily through Koin's viewModel delegate, so the first access creates or fetches
     * the instance scoped to this fragment.
     */
    private val viewModel by viewModel<RestorePinViewModel>()

    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    private var binding: FragmentQuickStartRestorePinBinding? = null
    /**
     * Kept in a field so unbind can remove the same watcher instance that bind added.
     */
    private var pukTextChangedListener: TextWatcher? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentQuickStartRestorePinBinding.inflate(inflater, container, false)
        // The non-null assertion cannot fail because binding was assigned on the previous line.
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.let { binding ->
            bind(binding)
            // Captured once from the inflated layout so each inset pass adds to the original
            // margin instead of to the previous result; with a 16px margin and a 24px bottom
            // inset, every pass yields 40, never 64.
            val cancelButtonBottomMargin = (binding.btnCancel.layoutParams as? MarginLayoutParams)?.bottomMargin ?: 0
            WindowInsetsHelper.attach(binding.root,
                    consume = false,
                    applyInsets = { insets, isImeVisible ->
                        this.binding?.let {
                            it.appBarLayout.setPaddings(top = insets.top)
                            // the system bar inset is not added while the keyboard is shown
                            it.btnCancel.updateLayoutParams<MarginLayoutParams> {
                                bottomMargin = cancelButtonBottomMargin + (if (isImeVisible) 0 else insets.bottom)
                            }
                        }
                    },
                    onKeyboardShow = { keyboardInsets ->
                        this.binding?.let {
                            // The bottom margin equals the keyboard height, so the scrollable
                            // content stays above the keyboard.
                            it.scrollView.updateLayoutParams<MarginLayoutParams> {
                                bottomMargin = keyboardInsets.bottom
                            }
                        }
                    },
                    onKeyboardHide = {
                        this.binding?.let {
                            // Moving focus to the title takes it away from the PUK field once the
                            // keyboard closes.
                            it.title.requestFocus()
                            it.scrollView.updateLayoutParams<MarginLayoutParams> {
                                bottomMargin = 0
                            }
                        }
                    }
            )
        }
    }

    private fun bind(binding: FragmentQuickStartRestorePinBinding) {
        binding.toolbar.setNavigationOnClickListener { viewModel.close() }
        binding.btnRequestPuk.setOnClickListener {
            KeyboardHelper.hideKeyboard(this.binding?.tilPuk)
            viewModel.requestPuk()
        }
        // One button serves both modes: in PUK mode it submits the typed PUK, otherwise it
        // advances; before waitingForPuk has a value, a click does nothing.
        binding.button.setOnClickListener {
            viewModel.waitingForPuk.value?.let {
                if (it) resetPin()
                else viewModel.goNext()
            }
        }
        binding.btnCancel.setOnClickListener { viewModel.cancel() }

        // Keeps the main button enabled only while the PUK text is valid.
        pukTextChangedListener = TextWatcherHelper.afterTextChanged { puk ->
            this.binding?.button?.isEnabled = puk.isPukValid()
        }
        binding.tilPuk.editText?.addTextChangedListener(pukTextChangedListener)

        // The Done key submits directly to the view model without hiding the keyboard. It returns
        // true for Done even when the PUK is blank, so the action is reported as handled either
        // way.
        binding.tilPuk.editText?.setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                if (v.text.isPukValid())
                    viewModel.resetPin(v.text.toString())
                true
            } else false
        }
    }

    /**
     * A PUK counts as valid when it is not blank, so "  " is rejected and "1" is accepted.
     */
    private fun CharSequence.isPukValid(): Boolean = isNotBlank()

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Tying the callback to viewLifecycleOwner removes it with the view, and back presses are
        // handled by the view model instead of the default behaviour.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner,
                object : OnBackPressedCallback(true) {
                    override fun handleOnBackPressed() {
                        viewModel.onBackPressed()
                    }
                })
        observeViewModel()
    }

    private fun observeViewModel() {
        // true shows the label, PUK field, request and cancel buttons and hides the hint; false
        // reverses every one of these.
        viewModel.waitingForPuk.observe(viewLifecycleOwner) { isWaitingForPuk ->
            binding?.let { binding ->
                binding.label.animateShowHide(isWaitingForPuk)
                if (isWaitingForPuk)
                    fadeInOut(binding.hint, binding.tilPuk)
                else
                    fadeInOut(binding.tilPuk, binding.hint)
                binding.btnRequestPuk.animateShowHide(isWaitingForPuk)
                binding.btnCancel.animateShowHide(isWaitingForPuk)
                // The text and enabled-state change happens inside the fade. Outside PUK mode the
                // button is always enabled; in PUK mode it is enabled only with a valid PUK.
                binding.button.valueFadeInOut {
                    this.binding?.let {
                        it.button.setText(if (isWaitingForPuk) R.string.reset else R.string.setup_pin)
                        it.button.isEnabled = !isWaitingForPuk
                                || it.tilPuk.editText?.text?.isPukValid() == true
                    }
                }
            }
        }

        // While a reset runs, all inputs are disabled and the content is dimmed to 38% opacity.
        // Afterwards the button returns only if the field holds a valid PUK.
        viewModel.pinResettingInProgress.observe(viewLifecycleOwner) { loading ->
            binding?.let { binding ->
                binding.tilPuk.isEnabled = !loading
                binding.btnRequestPuk.isEnabled = !loading
                binding.button.isEnabled = !loading && this.binding?.tilPuk?.editText?.text?.isPukValid() == true
                binding.btnCancel.isEnabled = !loading
                binding.scrollView.alpha = if (loading) 0.38f else 1f
            }
        }

        viewModel.showRequestExplanation.observe(viewLifecycleOwner) {
            // The dialog is shown only when contentIfNotHandled yields a value and the fragment
            // still has a context.
            it?.contentIfNotHandled?.let {
                context?.let {
                    BtDialog.warn(it, R.string.puk_sent, R.string.ok)
                }
            }
        }

        viewModel.showError.observe(viewLifecycleOwner) { event ->
            event?.contentIfNotHandled?.let { error ->
                binding?.root?.let { rootView ->
                    when (error) {
                        // Failures talking to the wristband offer a retry that repeats the same
                        // step, while a server failure shows only a message.
                        PukError.ERROR_DURING_REQUESTING_PUK_FROM_WRISTBAND ->
                            showSnackbar(rootView, R.string.fw_lost_connection, R.string.retry) {
                                viewModel.requestPuk()
                            }
                        PukError.ERROR_DURING_REQUESTING_PUK_FROM_SERVER ->
                            showSnackbar(rootView, R.string.connection_failed)
                        PukError.ERROR_DURING_PIN_RESETTING ->
                            showSnackbar(rootView, R.string.fw_lost_connection, R.string.retry) {
                                // The retry re-reads whatever text is in the PUK field at the time
                                // of the tap.
                                resetPin()
                            }
                        PukError.PUK_IS_WRONG -> {
                            // When the dialog reports true, the field is cleared and the keyboard
                            // is reopened on it after 100 ms, posted through the root view.
                            BtDialog.warn(rootView.context, R.string.incorrect_puk, R.string.again) {
                                if (it) {
                                    binding?.tilPuk?.editText?.let {
                                        it.setText("")
                                        binding?.root?.postDelayed({
                                            KeyboardHelper.showKeyboard(it)
                                        }, 100)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Shown views ease out when fading in, and hidden views speed up when fading out.
     */
    private fun View.animateShowHide(show: Boolean) {
        if (show) fadeIn(interpolator = DecelerateInterpolator())
        else fadeOut(interpolator = AccelerateInterpolator())
    }

    private fun showSnackbar(view: View, @StringRes message: Int, @StringRes action: Int? = null,
                             listener: View.OnClickListener? = null) {
        val snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG)
        // An action is attached only when both a label and a listener are given; otherwise the
        // snackbar shows just the message.
        if (action != null && listener != null)
            snackbar.setAction(action, listener)
                    .setActionTextColor(ContextCompat.getColor(view.context, R.color.primary_dark_color))
        snackbar.show()
    }

    override fun onStart() {
        super.onStart()
        // Runs 100 ms after every start; binding is read only when it runs, so a destroyed view
        // yields a null target.
        Handler(Looper.getMainLooper()).postDelayed({
            KeyboardHelper.showKeyboard(binding?.tilPuk?.editText)
        }, 100)
    }

    /**
     * Listeners, the keyboard and the inset handling are torn down while the views still exist,
     * before the binding is dropped.
     */
    override fun onDestroyView() {
        binding?.let { binding ->
            unbind(binding)
            KeyboardHelper.hideKeyboard(binding.tilPuk)
            WindowInsetsHelper.detach(binding.root)
        }
        binding = null
        super.onDestroyView()
    }

    private fun unbind(binding: FragmentQuickStartRestorePinBinding) {
        binding.toolbar.setNavigationOnClickListener(null)
        binding.btnRequestPuk.setOnClickListener(null)
        binding.button.setOnClickListener(null)
        binding.btnCancel.setOnClickListener(null)

        // The watcher is removed and the field cleared, so a second unbind has nothing left to
        // remove.
        pukTextChangedListener?.let { textWatcher ->
            binding.tilPuk.editText?.removeTextChangedListener(textWatcher)
            pukTextChangedListener = null
        }
    }

    /**
     * Hides the keyboard and sends the current field text to the view model; without a binding or
     * editable text, nothing is sent.
     */
    private fun resetPin() {
        binding?.let { binding ->
            binding.tilPuk.let {
                KeyboardHelper.hideKeyboard(it)
                it.editText?.text?.let { puk ->
                    viewModel.resetPin(puk.toString())
                }
            }
        }
    }

    /**
     * Builds a new one-element list on each read, exposing this screen's view model to the base
     * class.
     */
    override val viewModels: List<BaseQuickStartViewModel>
        get() = listOf(viewModel)
}
