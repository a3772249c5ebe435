/*
 * A quick-start screen where the user types a name and either saves it or skips ahead. The
 * fragment inflates a view binding, wires click, text and keyboard-action listeners, and shifts
 * margins as system insets and keyboard visibility change. The view model takes save and
 * navigation requests and sends back the current name, a saving flag and one-shot errors.
 * Observation starts in onActivityCreated and ends with viewAttached; in onDestroyView the
 * listeners and insets are detached and the binding is nulled, so each callback reads the binding
 * through the nullable field.
 */
package com.syraren.healbegobe.ui.quickStart.fragments

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.core.graphics.Insets
import androidx.core.view.updateLayoutParams
import com.google.android.material.snackbar.Snackbar
import com.syraren.healbegobe.R
import com.syraren.healbegobe.databinding.FragmentQuickStartSetGobeNameBinding
import com.syraren.healbegobe.presentation.componentViewModel.quickStart.BaseQuickStartViewModel
import com.syraren.healbegobe.presentation.componentViewModel.quickStart.SetGoBeNameViewModel
import com.syraren.healbegobe.ui.common.TextWatcherHelper
import com.syraren.healbegobe.ui.common.base.BaseActivity
import com.syraren.healbegobe.ui.common.tools.KeyboardHelper
import com.syraren.healbegobe.ui.common.tools.WindowInsetsHelper
import com.syraren.healbegobe.ui.quickStart.BaseQuickStartFragment
import org.koin.androidx.viewmodel.ext.android.viewModel

class SetGoBeNameFragment : BaseQuickStartFragment() {

    /**
     * Null outside the view lifecycle, so late callbacks find null and do nothing.
     */
    private var binding: FragmentQuickStartSetGobeNameBinding? = null

    /**
     * Held so unbind can remove this exact watcher instance.
     */
    private var nameTextChangedListener: TextWatcher? = null

    private val viewModel by viewModel<SetGoBeNameViewModel>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return FragmentQuickStartSetGobeNameBinding.inflate(inflater, container, false)
            .also { binding = it }
            .root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.let { binding ->
            bind(binding)

            // The layout's own margins are read once, so each insets pass adds to the original
            // value instead of piling onto the last result.
            val titleTopMargin = (binding.title.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
            val skipButtonBottomMargin = (binding.btnSkip.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0

            WindowInsetsHelper.attach(
                binding.root,
                consume = false,
                applyInsets = { insets: Insets, keyboardVisible: Boolean ->
                    this@SetGoBeNameFragment.binding?.run {
                        title.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                            topMargin = insets.top + titleTopMargin
                        }

                        btnSkip.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                            // With a bottom inset of 48 and a layout margin of 16, the skip button
                            // gets 64 while the keyboard is hidden and only 16 while it is shown.
                            bottomMargin = if (keyboardVisible) {
                                0
                            } else {
                                insets.bottom
                            } + skipButtonBottomMargin
                        }
                    }
                },
                onKeyboardShow = {
                    this@SetGoBeNameFragment.binding?.scrollView?.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                        // Lifts the scroll view's bottom edge by the keyboard's bottom inset.
                        bottomMargin = it.bottom
                    }
                },
                onKeyboardHide = {
                    this@SetGoBeNameFragment.binding?.run {
                        // Focus moves to the title so the name field loses focus once the keyboard
                        // closes.
                        title.requestFocus()
                        scrollView.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                            bottomMargin = 0
                        }
                    }
                }
            )
        }
    }

    private fun bind(binding: FragmentQuickStartSetGobeNameBinding) = with(binding) {
        button.setOnClickListener {
            // Saves whatever the field holds when the button is tapped.
            this@SetGoBeNameFragment.binding?.tilName?.editText?.let { editText ->
                saveNewName(editText, editText.text.toString())
            }
        }

        btnSkip.setOnClickListener {
            this@SetGoBeNameFragment.binding?.tilName?.let {
                KeyboardHelper.hideKeyboard(it)
            }
            viewModel.navigateForward()
        }

        nameTextChangedListener = TextWatcherHelper.afterTextChanged {
            // Only text that is not blank enables saving; a value of only spaces disables the
            // button.
            this@SetGoBeNameFragment.binding?.button?.isEnabled = it.isNotBlank()
        }
        tilName.editText?.addTextChangedListener(nameTextChangedListener)

        // Done saves only text that is not blank, but it returns true for Done either way, so the
        // default Done handling never runs.
        tilName.editText?.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                if (v.text.isNotBlank()) {
                    saveNewName(v, v.text.toString())
                }
                true
            } else {
                false
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Back does not pop the screen but moves forward like skip; the callback is tied to the
        // view lifecycle.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    viewModel.navigateForward()
                }
            }
        )

        // The `!= false` check also passes when the activity is not a BaseActivity, so only an
        // explicit false skips observing.
        if ((activity as? BaseActivity)?.sdkInitialized != false) {
            observeViewModel()
        }
    }

    private fun observeViewModel() {
        viewModel.gobeName.observe(viewLifecycleOwner) { text ->
            binding?.tilName?.editText?.run {
                // setText also triggers the text watcher, so the button's enabled state follows
                // the restored name.
                setText(text)
                //курсор уезжает в конец строки
                setSelection(text.length)
            }
        }

        viewModel.savingInProgress.observe(viewLifecycleOwner) { inProgress ->
            binding?.run {
                // While saving, every input is disabled and the scroll view is dimmed.
                tilName.isEnabled = !inProgress
                button.isEnabled = !inProgress
                btnSkip.isEnabled = !inProgress
                scrollView.alpha = if (inProgress) OPACITY_DISABLE else OPACITY_ENABLE
            }
        }

        viewModel.showError.observe(viewLifecycleOwner) { event ->
            event?.contentIfNotHandled?.let {
                binding?.root?.let { root ->
                    Snackbar
                        .make(root, R.string.save_name_error, Snackbar.LENGTH_LONG)
                        .setAction(R.string.retry) {
                            binding?.tilName?.editText?.run {
                                val name = text.toString()
                                // Retry reads the field again when tapped and ignores blank text.
                                if (name.isNotBlank()) {
                                    saveNewName(this, name)
                                }
                            }
                        }
                        .setActionTextColor(
                            ContextCompat.getColor(
                                root.context,
                                R.color.primary_dark_color
                            )
                        )
                        .show()
                }
            }
        }

        // Called last, after all three observers are registered.
        viewModel.viewAttached()
    }

    private fun saveNewName(view: View, name: String) {
        // The keyboard is hidden before the save starts.
        KeyboardHelper.hideKeyboard(view)
        viewModel.save(name)
    }

    override fun onStart() {
        super.onStart()

        //клавиатуру показываем с задержкой
        Handler(Looper.getMainLooper()).postDelayed({
            KeyboardHelper.showKeyboard(binding?.tilName?.editText)
        }, 100)
    }

    override fun onDestroyView() {
        binding?.let { binding ->
            unbind(binding)
            // Runs while the binding is still set, before it is nulled below.
            KeyboardHelper.hideKeyboard(binding.tilName)

            WindowInsetsHelper.detach(binding.root)
        }

        // Cleared after unbinding so the destroyed views are not kept.
        binding = null
        super.onDestroyView()
    }

    private fun unbind(binding: FragmentQuickStartSetGobeNameBinding) {
        with(binding) {
            button.setOnClickListener(null)
            btnSkip.setOnClickListener(null)

            nameTextChangedListener?.let {
                tilName.editText?.removeTextChangedListener(it)
                nameTextChangedListener = null
            }
        }
    }

    /**
     * Gives the base class this screen's one view model.
     */
    override val viewModels: List<BaseQuickStartViewModel>
        get() = listOf(viewModel)

    companion object {

        // Alpha for the dimmed state while saving.
        private const val OPACITY_DISABLE = 0.38f
        private const val OPACITY_ENABLE = 1f
    }
}
