/*
 * Runs the quick-start screen where the user enters a PIN for the device. Each text change goes to
 * EnterPinViewModel, and its LiveData drives the screen back: wrong-PIN error, a disabled and
 * dimmed form while the PIN is being set, and a connection-error dialog. The binding exists only
 * between onCreateView and onDestroyView, so every callback reads it through safe calls. Listeners
 * are attached in bind and detached in unbind before the binding is dropped. Observers and the
 * back handler are registered in onActivityCreated, after the view lifecycle owner exists.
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
import android.view.inputmethod.EditorInfo
import androidx.activity.OnBackPressedCallback
import com.syraren.healbegobe.R
import com.syraren.healbegobe.databinding.FragmentQuickStartPinBinding
import com.syraren.healbegobe.presentation.componentViewModel.quickStart.BaseQuickStartViewModel
import com.syraren.healbegobe.presentation.componentViewModel.quickStart.EnterPinViewModel
import com.syraren.healbegobe.ui.common.TextWatcherHelper
import com.syraren.healbegobe.ui.common.setPaddings
import com.syraren.healbegobe.ui.common.show
import com.syraren.healbegobe.ui.common.components.BtDialog
import com.syraren.healbegobe.ui.common.tools.KeyboardHelper
import com.syraren.healbegobe.ui.common.tools.WindowInsetsHelper
import com.syraren.healbegobe.ui.quickStart.BaseQuickStartFragment
import org.koin.androidx.viewmodel.ext.android.viewModel

class EnterPinFragment : BaseQuickStartFragment() {

    private val viewModel: EnterPinViewModel by viewModel()

    private var binding: FragmentQuickStartPinBinding? = null
    /**
     * Kept so unbind can remove this same watcher instance from the edit text.
     */
    private var pinTextChangedListener: TextWatcher? = null

    private fun observeViewModel() {
        viewModel.pinIsWrong.observe(viewLifecycleOwner) { showWarning ->
            binding?.tilPin?.error = when {
                // A true value shows the wrong-PIN text; false clears the error by setting null.
                showWarning -> binding?.tilPin?.context?.getString(R.string.wrong_pin)
                else -> null
            }
        }

        viewModel.settingPinInProgress.observe(viewLifecycleOwner) { progress ->
            binding?.apply {
                tilPin.isEnabled = !progress
                button.isEnabled = !progress
                // While progress is true, the input and button are disabled and the content is
                // dimmed to 0.38 alpha; false restores full opacity.
                scrollView.alpha = when {
                    progress -> 0.38f
                    else -> 1.0f
                }
            }
        }

        viewModel.showError.observe(viewLifecycleOwner) {
            // A null wrapper or null content shows nothing, and the dialog also needs an attached
            // context.
            it?.contentIfNotHandled?.let {
                context?.let { ctx ->
                    BtDialog.warn(ctx,
                        R.string.fw_lost_connection,
                        R.string.gobe_connection_error_desc,
                        R.string.again,
                        R.string.cancel,
                        { res ->
                            when(res) {
                                // A true result calls goBack; any other result goes through
                                // onBackPressed, the same path as the system back button.
                                true -> viewModel.goBack()
                                else -> viewModel.onBackPressed()
                            }
                        })
                }
            }
        }
    }

    /**
     * Exposes this screen's single view model to the base fragment.
     */
    override val viewModels: List<BaseQuickStartViewModel>
        get() = listOf(viewModel)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentQuickStartPinBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.let { b ->
            prepareView(b)
            bind(b)
            // Read once before any insets are applied, so the bottom padding is the original plus
            // the inset (for example 16 + 48 = 64) rather than growing on every insets pass.
            val contentPadding = b.content.paddingBottom

            // Each time the keyboard opens, the typed PIN is cleared; when it closes, focus moves
            // to the title.
            WindowInsetsHelper.attach(b.root, consume = false, applyInsets = { insets, _ ->
                binding?.apply {
                    appBarLayout.setPaddings(top = insets.top)
                    content.setPaddings(bottom = insets.bottom + contentPadding)
                }
            }, onKeyboardShow = {
                binding?.tilPin?.editText?.text?.clear()
            }, onKeyboardHide = {
                binding?.title?.requestFocus()
            })
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private fun prepareView(binding: FragmentQuickStartPinBinding) = binding.apply {
        title.setText(R.string.enter_new_pin)
        icon.setImageDrawable(icon.context.getDrawable(R.drawable.ic_lock_outline))
        hint.setText(R.string.pin_helper_connect)
        hint.show()
        button.setText(R.string.forgot_pin)
        button.show()
    }

    private fun bind(binding: FragmentQuickStartPinBinding) = binding.apply {
        toolbar.setNavigationOnClickListener { viewModel.close() }

        button.setOnClickListener {
            viewModel.goRestorePin()
        }

        // Every change sends the whole current text to setPin, not just the typed character.
        pinTextChangedListener = TextWatcherHelper.onTextChanged {
            viewModel.setPin(it)
        }
        tilPin.editText?.addTextChangedListener(pinTextChangedListener)
        // With non-blank text and the Next action, the PIN is sent again and true consumes the
        // action; otherwise false leaves default handling in place.
        tilPin.editText?.setOnEditorActionListener { view, actionId, _ ->
            if (view.text.isNotBlank() && actionId == EditorInfo.IME_ACTION_NEXT) {
                viewModel.setPin(view.text.toString())
                true
            } else {
                false
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Tied to viewLifecycleOwner, so the callback is removed when the view is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    viewModel.onBackPressed()
                }
            }
        )

        observeViewModel()
    }

    override fun onResume() {
        super.onResume()
        // The check against true also covers a null value, so the keyboard opens before any
        // progress state is known.
        if (viewModel.settingPinInProgress.value != true) {
            // Show the keyboard on the next main-loop pass
            Handler(Looper.getMainLooper()).post {
                // If the view was destroyed before this runs, the binding is null and null is
                // passed to showKeyboard.
                KeyboardHelper.showKeyboard(binding?.tilPin?.editText)
            }
        }
    }

    override fun onDestroyView() {
        binding?.apply {
            // Listeners are removed while the views are still reachable through the binding.
            unbind(this)

            KeyboardHelper.hideKeyboard(tilPin)
            WindowInsetsHelper.detach(root)
        }
        // Dropping the reference releases the views; any late observer or insets callback then
        // finds null and does nothing.
        binding = null
        super.onDestroyView()
    }

    private fun unbind(binding: FragmentQuickStartPinBinding) = binding.apply {
        toolbar.setNavigationOnClickListener(null)
        button.setOnClickListener(null)

        // Skips removal when bind never created a watcher, and clearing it avoids removing it
        // twice.
        if (pinTextChangedListener != null) {
            tilPin.editText?.removeTextChangedListener(pinTextChangedListener)
            pinTextChangedListener = null
        }
    }
}
