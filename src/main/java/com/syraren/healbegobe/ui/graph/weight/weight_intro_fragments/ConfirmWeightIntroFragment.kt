/*
 * Shows a weight entry screen with a unit dropdown, one or two number fields, and confirm and
 * cancel buttons, and forwards every edit to ConfirmWeightIntroPresenter. Unit picks and text
 * changes call the presenter's setters, and the presenter answers through updateWeigh, showError,
 * showSaving and showCancelSaving, which redraw the fields, error text and progress views.
 * Listeners are attached in bind from onViewCreated and removed in unbind from onDestroyView.
 * Between those calls binding is non-null, and every view callback does nothing outside that
 * window.
 */
package com.syraren.healbegobe.ui.graph.weight.weight_intro_fragments

import android.content.Context
import android.os.Bundle
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import androidx.activity.OnBackPressedCallback
import androidx.core.view.updateLayoutParams
import com.syraren.analytics.IAnalyticsService
import com.syraren.analytics.events.AnalyticsScreens
import com.syraren.healbegobe.databinding.FragmentWeightIntroEnterWeightBinding
import com.syraren.healbegobe.presentation.presenters.base.BasePresenter
import com.syraren.healbegobe.presentation.presenters.weight.ConfirmWeightIntroPresenter
import com.syraren.healbegobe.presentation.views.weight.ConfirmWeightIntroView
import com.syraren.healbegobe.ui.common.MapAdapter
import com.syraren.healbegobe.ui.common.MapAdapterItem
import com.syraren.healbegobe.ui.common.TextWatcherHelper
import com.syraren.healbegobe.ui.common.base.BaseMvpFragment
import com.syraren.healbegobe.ui.common.resourcehelper.toUnitsComplex
import com.syraren.healbegobe.ui.common.tools.KeyboardHelper
import com.syraren.healbegobe.ui.common.tools.WindowInsetsHelper
import com.syraren.healbesdk.business_api.user.data.StLbsPair
import com.syraren.healbesdk.business_api.user.data.WeightUnits
import moxy.presenter.InjectPresenter
import org.koin.android.ext.android.inject
import com.syraren.healbegobe.ui.common.formatter.formatWeightToEditText
import com.syraren.healbegobe.ui.common.formatter.isSingleUnits
import com.syraren.healbegobe.ui.common.formatter.weightBoundsError
import com.syraren.healbegobe.ui.common.gone
import com.syraren.healbegobe.ui.common.hide
import com.syraren.healbegobe.ui.common.show
import com.syraren.healbesdk.business_api.tools.convertToWeightUnits

class ConfirmWeightIntroFragment : BaseMvpFragment(), ConfirmWeightIntroView {
    private var binding: FragmentWeightIntroEnterWeightBinding? = null
    /**
     * Holds one item per WeightUnits constant, so a dropdown position can be turned back into a
     * unit.
     */
    private var weightUnitsAdapter: MapAdapter<WeightUnits, String>? = null

    /**
     * Both watchers are kept because removeTextChangedListener needs the same instance that was
     * added.
     */
    private var firstWeightTextWatcher: TextWatcher? = null
    private var secondWeightTextWatcher: TextWatcher? = null

    private val analytics: IAnalyticsService by inject()

    /**
     * Last validation result from showError, kept apart from buttonConfirm.isEnabled because
     * showCancelSaving disables the button for a while and must know whether to enable it again
     * afterwards.
     */
    private var isConfirmEnabled: Boolean = false

    @InjectPresenter
    internal lateinit var presenter: ConfirmWeightIntroPresenter

    override fun onResume() {
        super.onResume()

        analytics.setCurrentScreen(
                ConfirmWeightIntroFragment::class.java.simpleName,
                AnalyticsScreens.CONFIRM_WEIGHT_INTRO
        )
    }

    override val presenters: List<BasePresenter<*>> get() = listOf(presenter)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // attachToParent is false because the fragment manager attaches the returned root itself.
        return FragmentWeightIntroEnterWeightBinding.inflate(inflater, container, false).let {
            binding = it

            it.root
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.apply {
            bind(this)

            // Margins are read once, before any insets are applied, so each pass adds insets to
            // the layout value instead of piling up: a top margin of 16 with an inset of 24 stays
            // 40 on every repeat, not 64.
            val initialTitleTopMargin = (title.layoutParams as? MarginLayoutParams)?.topMargin ?: 0
            val initialBottomInsetMargin = (cancelBtn.layoutParams as? MarginLayoutParams)?.bottomMargin
                ?: 0
            WindowInsetsHelper.attach(root, applyInsets = { systemBarsInsets, insetsAreConsumed ->
                binding?.apply {
                    title.updateLayoutParams<MarginLayoutParams> {
                        topMargin = initialTitleTopMargin + systemBarsInsets.top
                    }
                    cancelBtn.updateLayoutParams<MarginLayoutParams> {
                        bottomMargin = initialBottomInsetMargin + systemBarsInsets.bottom
                    }
                }
            })
        }
    }

    private fun bind(binding: FragmentWeightIntroEnterWeightBinding) {
        binding.buttonConfirm.setOnClickListener {
            presenter.storeData()
        }

        //the weight unit
        weightUnitsAdapter = binding.weightUnits.let {
            // Items follow WeightUnits.values() order, which is the order the dropdown positions
            // use.
            val values = WeightUnits.values().map { unit ->
                MapAdapterItem(
                        unit,
                        unit.toUnitsComplex(binding.root.context)
                )
            }
            return@let MapAdapter.createAdapter(
                    binding.root.context,
                    values
            ).also { adapter ->
                it.setAdapter(adapter)
            }
        }

        // Tapping the unit field hides the soft keyboard for whichever view in the fragment
        // currently has focus.
        binding.weightUnits.setOnClickListener { view?.findFocus()?.let { KeyboardHelper.hideKeyboard(it) } }
        binding.weightUnits.setOnItemClickListener { _, _, position, _ ->
            weightUnitsAdapter?.getItem(position)?.key?.let {
                presenter.setWeightUnits(it)
            }
        }
        binding.weightUnits.setOnDismissListener {
            binding.weightUnitsTil.clearFocus()
        }

        //cancel
        binding.cancelBtn.setOnClickListener {
            presenter.cancel()
        }

        //weight
        firstWeightTextWatcher = TextWatcherHelper.afterTextChanged {
            // The first field is shown only for two-part units, so its text always goes out paired
            // with the second field's text, using an empty string when the text is null.
            presenter.setWeight(it, binding.secondWeight.text?.toString() ?: "")
        }
        binding.firstWeight.addTextChangedListener(firstWeightTextWatcher)

        secondWeightTextWatcher = TextWatcherHelper.afterTextChanged {
            // In single-unit mode the second field is the only visible one, so its text alone goes
            // to the one-argument setWeight.
            if (isSingleUnits(presenter.getWeightUnits())) {
                presenter.setWeight(it)
            } else {
                presenter.setWeight(binding.firstWeight.text?.toString() ?: "", it)
            }
            // Runs after the presenter has handled the new text, so it reads the confirm state
            // that follows from that text.
            updateImeOptions()
        }
        binding.secondWeight.addTextChangedListener(secondWeightTextWatcher)
        binding.secondWeight.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) updateImeOptions()
        }
        // Done presses confirm only while it is enabled and consumes the event. Otherwise false
        // lets the default action, such as moving focus on Next, proceed.
        binding.secondWeight.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE && binding.buttonConfirm.isEnabled) {
                binding.buttonConfirm.performClick()
                return@setOnEditorActionListener true
            }

            return@setOnEditorActionListener false
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Tied to viewLifecycleOwner, so the callback is removed with the view. While it is
        // active, back always goes to presenter.cancel instead of popping the fragment.
        requireActivity().onBackPressedDispatcher.addCallback(
                viewLifecycleOwner,
                object : OnBackPressedCallback(true) {
                    override fun handleOnBackPressed() {
                        presenter.cancel()
                    }
                })
    }

    override fun onDestroyView() {
        // Listeners are cleared while the binding is still reachable, and only then is the field
        // nulled.
        binding?.apply {
            unbind(this)
            WindowInsetsHelper.detach(root)
        }
        binding = null

        super.onDestroyView()
    }

    /**
     * Clears every listener and the adapter that bind set. Each watcher is removed only if still
     * present and then nulled, so a repeated call skips it.
     */
    private fun unbind(binding: FragmentWeightIntroEnterWeightBinding) {
        binding.buttonConfirm.setOnClickListener(null)
        binding.weightUnits.setOnClickListener(null)
        binding.weightUnits.setOnItemClickListener(null)
        binding.weightUnits.setOnDismissListener(null)
        binding.weightUnits.setAdapter(null)
        weightUnitsAdapter = null
        binding.cancelBtn.setOnClickListener(null)
        firstWeightTextWatcher?.let {
            binding.firstWeight.removeTextChangedListener(it)
            firstWeightTextWatcher = null
        }
        secondWeightTextWatcher?.let {
            binding.secondWeight.removeTextChangedListener(it)
            secondWeightTextWatcher = null
        }
        binding.secondWeight.setOnFocusChangeListener(null)
        binding.secondWeight.setOnEditorActionListener(null)
    }

    /**
     * setText fires the watchers attached in bind, so the formatted value flows back to the
     * presenter through setWeight.
     */
    override fun updateWeigh(weight: Double, weightUnits: WeightUnits) {
        val isSingle = isSingleUnits(weightUnits)

        binding?.apply {
            if (isSingle) {
                firstWeightTil.gone()

                formatWeightToEditText(weight, weightUnits).also {
                    secondWeight.setText(it)
                    // Moves the cursor to the end of the newly set text.
                    secondWeight.setSelection(it.length)
                }
            } else {
                firstWeightTil.show()

                formatWeightToEditText(
                        convertToWeightUnits(weight, weightUnits, StLbsPair::class.java),
                        weightUnits
                ).also {
                    // The first field is written first. Its watcher fires while secondWeight still
                    // holds the old text, and then the second write sends both new values.
                    firstWeight.setText(it.first)
                    secondWeight.setText(it.second)
                }
            }
            weightUnits.toUnitsComplex(root.context).also {
                // Passing false turns off filtering, so setting the text does not narrow the
                // dropdown list.
                this.weightUnits.setText(it, false)
            }
        }
    }

    override fun showError(isError: Boolean, weightUnits: WeightUnits) {
        binding?.apply {
            // Both the button and the stored flag follow the same validation result.
            buttonConfirm.isEnabled = !isError
            isConfirmEnabled = !isError

            if (isError) {
                errorText.setText(
                        weightBoundsError(root.context,
                                weightUnits))
                errorText.show()
            } else {
                errorText.gone()
            }
        }
    }

    override fun showSaving(isSaving: Boolean) {
        binding?.apply {
            // The confirm button and its progress view get opposite flags, and cancel is disabled
            // while saving runs.
            buttonConfirm.hide(isSaving)
            confirmProgress.hide(!isSaving)
            cancelBtn.isEnabled = !isSaving
        }
    }

    override fun showCancelSaving(isCancelSaving: Boolean) {
        binding?.apply {
            cancelBtn.hide(isCancelSaving)
            cancelProgress.hide(!isCancelSaving)
            // Confirm comes back only if cancelling has ended and the last validation passed. For
            // example, after showError(true), ending a cancel-save leaves the button disabled.
            buttonConfirm.isEnabled = !isCancelSaving && isConfirmEnabled
        }
    }

    private fun updateImeOptions() {
        binding?.let { binding ->
            val newOptions = if (binding.buttonConfirm.isEnabled) {
                EditorInfo.IME_ACTION_DONE
            } else {
                EditorInfo.IME_ACTION_NEXT
            }

            var needRestart = false
            if (binding.secondWeight.imeOptions != newOptions) {
                binding.secondWeight.imeOptions = newOptions
                needRestart = true
            }

            // When the action is Done, input is restarted even if imeOptions did not change. For
            // Next, it is restarted only when the option actually changed.
            if (needRestart || newOptions == EditorInfo.IME_ACTION_DONE) {
                // restart input to update keyboard button action
                (context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
                        ?.restartInput(binding.secondWeight)
            }
        }
    }
}
