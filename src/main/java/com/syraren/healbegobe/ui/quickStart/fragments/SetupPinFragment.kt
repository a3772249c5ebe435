/*
 * Runs a PIN entry screen that switches between a first entry and a repeat prompt, driven by
 * LiveData from SetupPinViewModel. Each text change goes to viewModel.setPin, and the view model's
 * observables drive what the screen shows: the title and hint, a disabled and dimmed field while
 * saving, inline errors or a warning dialog, and a snackbar when the PIN is saved. The observers
 * are attached in onActivityCreated, after the binding exists. The binding lives from onCreateView
 * until onDestroyView, and the callbacks read this.binding, so any that fire after the view is
 * destroyed do nothing.
 */
package com.syraren.healbegobe.ui.quickStart.fragments

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import androidx.activity.OnBackPressedCallback
import com.google.android.material.snackbar.Snackbar
import com.syraren.healbegobe.R
import com.syraren.healbegobe.databinding.FragmentQuickStartPinBinding
import com.syraren.healbegobe.presentation.componentViewModel.quickStart.BaseQuickStartViewModel
import com.syraren.healbegobe.presentation.componentViewModel.quickStart.PinError
import com.syraren.healbegobe.presentation.componentViewModel.quickStart.SetupPinViewModel
import com.syraren.healbegobe.ui.common.TextWatcherHelper
import com.syraren.healbegobe.ui.common.gone
import com.syraren.healbegobe.ui.common.setPaddings
import com.syraren.healbegobe.ui.common.show
import com.syraren.healbegobe.ui.common.base.BaseActivity
import com.syraren.healbegobe.ui.common.components.BtDialog
import com.syraren.healbegobe.ui.common.tools.KeyboardHelper
import com.syraren.healbegobe.ui.common.tools.WindowInsetsHelper
import com.syraren.healbegobe.ui.common.transition.fadeIn
import com.syraren.healbegobe.ui.common.transition.fadeOut
import com.syraren.healbegobe.ui.common.transition.valueFadeInOut
import com.syraren.healbegobe.ui.quickStart.BaseQuickStartFragment
import com.syraren.healbegobe.ui.quickStart.QuickStartActivity
import com.syraren.healbegobe.ui.quickStart.QuickStartNavigationScenarios
import org.koin.androidx.viewmodel.ext.android.viewModel

class SetupPinFragment : BaseQuickStartFragment() {

    private val viewModel: SetupPinViewModel by viewModel()
    private var pinTextChangedListener: TextWatcher? = null
    /**
     * Null when the host is not a QuickStartActivity, and then the title falls back to the setup
     * text.
     */
    private val quickStartNavigationScenarios: QuickStartNavigationScenarios?
        get() = (activity as? QuickStartActivity)?.quickStartScenario

    var binding: FragmentQuickStartPinBinding? = null

    private fun observeViewModel() {

        viewModel.waitingForSecondPin.observe(viewLifecycleOwner) {
            binding?.let { binding ->
                binding.title.valueFadeInOut {
                    this.binding?.setTitle(it)
                }

                if (it) {
                    binding.hint.fadeOut(
                        android.R.integer.config_mediumAnimTime,
                        AccelerateInterpolator()
                    )
                } else {
                    binding.hint.fadeIn(
                        android.R.integer.config_mediumAnimTime,
                        DecelerateInterpolator()
                    )
                }
                // The field is cleared on each switch. The watcher's empty-text case does not
                // reset the error, so an error set by the view model stays visible.
                binding.tilPin.valueFadeInOut {
                    binding.tilPin.editText?.setText("")
                }
            }
        }

        viewModel.settingNewPinInProgress.observe(viewLifecycleOwner) { isLoading ->
            binding?.let {
                it.tilPin.isEnabled = !isLoading
                // Dimming uses 0.38 alpha while loading, and the field is disabled at the same
                // moment so no input can arrive mid-save.
                it.scrollView.alpha = if (isLoading) .38f else 1f
            }
        }
        viewModel.showError.observe(viewLifecycleOwner) { event ->
            event?.contentIfNotHandled?.let { pinError ->
                context?.let { context ->

                    when (pinError) {
                        PinError.PIN_IS_WRONG -> {
                            binding?.tilPin?.error = context.getString(R.string.wrong_pin)
                        }
                        PinError.PINS_ARE_NOT_THE_SAME -> {
                            binding?.tilPin?.error = context.getString(R.string.pins_different)
                            // The field keeps its text here and the keyboard is reopened, so the
                            // entry can be corrected at once.
                            KeyboardHelper.showKeyboard(binding?.tilPin?.editText)
                        }
                        PinError.PIN_CAN_NOT_BE_DEFAULT -> {
                            binding?.tilPin?.apply {
                                error = context.getString(R.string.pins_is_default)
                                editText?.setText("")
                                KeyboardHelper.showKeyboard(editText)
                            }
                        }
                        PinError.ERROR_DURING_SAVING -> {
                            BtDialog.warn(
                                context,
                                R.string.fw_lost_connection,
                                R.string.gobe_connection_error_desc,
                                R.string.again,
                                R.string.cancel
                            ) {
                                // A true result from the dialog calls goBack and a false one calls
                                // onBackPressed, so both choices are left to the view model.
                                if (it) viewModel.goBack() else viewModel.onBackPressed()
                            }
                        }
                        else -> {}
                    }
                }
            }
        }

        viewModel.showPinChangingHasCompleted.observe(viewLifecycleOwner) {
            it?.contentIfNotHandled?.let { _ ->
                activity?.window?.decorView?.let {
                    Snackbar.make(it, R.string.pin_saved, Snackbar.LENGTH_LONG).show()
                }
            }
        }

        // Runs after every observer is registered, so any state the scenario produces is already
        // observed.
        viewModel.setQuickStartScenario(quickStartNavigationScenarios)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return FragmentQuickStartPinBinding.inflate(inflater, container, false)
            .also { binding = it }.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.let { binding ->
            prepareView(binding)
            bind(binding)

            // The padding is captured once, before insets are applied, so repeated inset callbacks
            // add the system bar height to the original value instead of stacking. For example, 16
            // plus a 48 bottom bar always gives 64.
            val initialContentBottomPadding = binding.content.paddingBottom
            WindowInsetsHelper.attach(
                binding.root,
                consume = false,
                applyInsets = { systemBarsInsets, _ ->
                    this.binding?.apply {
                        appBarLayout.setPaddings(top = systemBarsInsets.top)
                        content.setPaddings(
                            bottom = systemBarsInsets.bottom + initialContentBottomPadding
                        )
                    }
                },
                onKeyboardHide = { this.binding?.title?.requestFocus() }
            )
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private fun prepareView(binding: FragmentQuickStartPinBinding) {
        with(binding) {
            setTitle()
            icon.setImageDrawable(icon.context.getDrawable(R.drawable.ic_lock_open_outline))
            hint.setText(R.string.pin_helper)
            hint.show()
            button.gone()
        }
    }

    private fun bind(binding: FragmentQuickStartPinBinding) {
        binding.toolbar.setNavigationOnClickListener { viewModel.close() }
        val listener = TextWatcherHelper.onTextChanged {
            viewModel.setPin(it)
            // Any non-empty text clears the error, but programmatic clears to "" leave it in
            // place.
            if (it.isNotEmpty()) {
                this.binding?.tilPin?.apply { error = null }
            }
        }
        // The listener is kept so unbind can remove this same instance later.
        pinTextChangedListener = listener
        binding.tilPin.editText?.addTextChangedListener(listener)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Tied to viewLifecycleOwner, so the callback is removed when the view is destroyed and
        // never outlives the binding.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    viewModel.onBackPressed()
                }
            }
        )

        // A host that is not a BaseActivity counts as initialized. If sdkInitialized is false, no
        // observers are attached and viewAttached is never called, so the screen stays in its
        // prepareView state.
        val isInitializedSdk = (activity as? BaseActivity)?.run { sdkInitialized } ?: true
        if (isInitializedSdk) {
            observeViewModel()
            viewModel.viewAttached()
        }
    }

    override fun onResume() {
        super.onResume()

        // A null value counts as not in progress. Posting to the main looper delays showing the
        // keyboard until after the current main-thread work.
        if (viewModel.settingNewPinInProgress.value != true) {
            Handler(Looper.getMainLooper()).post {
                KeyboardHelper.showKeyboard(binding?.tilPin?.editText)
            }
        }
    }

    override fun onDestroyView() {
        binding?.let {
            // The listeners are removed before the binding is dropped so no text watcher keeps a
            // reference to the destroyed views.
            unbind(it)
            KeyboardHelper.hideKeyboard(it.tilPin)
            WindowInsetsHelper.detach(it.root)
        }
        binding = null
        super.onDestroyView()
    }

    private fun unbind(binding: FragmentQuickStartPinBinding) {
        binding.toolbar.setNavigationOnClickListener(null)
        binding.button.setOnClickListener(null)
        pinTextChangedListener?.let {
            binding.tilPin.editText?.removeTextChangedListener(it)
            pinTextChangedListener = null
        }
    }

    /**
     * The repeat-prompt flag takes priority, then the CHANGE_PIN scenario, and anything else,
     * including a null scenario, shows the setup title.
     */
    fun FragmentQuickStartPinBinding.setTitle(waitingForSecondPin: Boolean = false) {
        title.setText(
            when {
                waitingForSecondPin -> R.string.repeat_pin
                quickStartNavigationScenarios == QuickStartNavigationScenarios.CHANGE_PIN -> R.string.change_pin_code
                else -> R.string.setup_pin
            }
        )
    }

    /**
     * The base fragment receives this view model through this list.
     */
    override val viewModels: List<BaseQuickStartViewModel>
        get() = listOf(viewModel)

}
