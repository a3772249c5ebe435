/*
 * Shows a form for weight and height, each entered either as one number or as a pair (stones and
 * pounds, feet and inches), with a drop-down to pick the units. Every keystroke and every unit
 * choice goes to SignHealthPresenter as raw strings. The presenter answers through the
 * SignHealthView callbacks, which fill the fields, toggle the next button, show range errors,
 * progress or a toast, and navigate. The view binding exists only between onCreateView and
 * onDestroyView, so each callback checks it for null and does nothing without it. Listeners and
 * adapters are set up in onViewCreated and removed again in onDestroyView before the binding is
 * dropped.
 */
package com.syraren.healbegobe.ui.enter.fragments

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.core.view.updateLayoutParams
import com.google.android.material.textfield.TextInputEditText
import com.syraren.healbegobe.R
import com.syraren.healbegobe.databinding.FragmentSignHealthBinding
import com.syraren.healbegobe.presentation.presenters.SignHealthPresenter
import com.syraren.healbegobe.presentation.views.SignHealthView
import com.syraren.healbegobe.ui.common.MapAdapter
import com.syraren.healbegobe.ui.common.MapAdapterItem
import com.syraren.healbegobe.ui.common.TextWatcherHelper
import com.syraren.healbegobe.ui.common.base.BaseMvpFragment
import com.syraren.healbegobe.ui.common.formatter.FloatFormatter
import com.syraren.healbegobe.ui.common.formatter.formatIntToEditText
import com.syraren.healbegobe.ui.common.formatter.heightBoundsError
import com.syraren.healbegobe.ui.common.formatter.isSingleUnits
import com.syraren.healbegobe.ui.common.formatter.weightBoundsError
import com.syraren.healbegobe.ui.common.hide
import com.syraren.healbegobe.ui.common.resourcehelper.toUnitsLong
import com.syraren.healbegobe.ui.common.resourcehelper.unitsShort
import com.syraren.healbegobe.ui.common.resourcehelper.unitsShortEditing
import com.syraren.healbegobe.ui.common.resourcehelper.unitsShortSmall
import com.syraren.healbegobe.ui.common.resourcehelper.unitsShortSmallEditing
import com.syraren.healbegobe.ui.common.tools.KeyboardHelper
import com.syraren.healbegobe.ui.common.tools.WindowInsetsHelper
import com.syraren.healbegobe.ui.enter.EnterActivity
import com.syraren.healbesdk.business_api.user.data.FtInPair
import com.syraren.healbesdk.business_api.user.data.HeightUnits
import com.syraren.healbesdk.business_api.user.data.StLbsPair
import com.syraren.healbesdk.business_api.user.data.WeightUnits
import moxy.presenter.InjectPresenter

class SignHealthFragment : BaseMvpFragment(), SignHealthView {

    /**
     * Set in onCreateView and cleared in onDestroyView; presenter callbacks may arrive while it is
     * null, which is why they all go through binding?.also.
     */
    private var binding: FragmentSignHealthBinding? = null

    /**
     * Assigned by the Moxy binder's bind method; being lateinit, reading it before that throws
     * UninitializedPropertyAccessException.
     */
    @InjectPresenter
    internal lateinit var presenter: SignHealthPresenter

    /**
     * Kept so a clicked list position can be mapped back to its WeightUnits key; null outside the
     * view's lifetime, and item clicks are then ignored.
     */
    private var weightUnitsAdapter: MapAdapter<WeightUnits, String>? = null

    private var heightUnitsAdapter: MapAdapter<HeightUnits, String>? = null


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Uses the fragment's own layoutInflater rather than the inflater parameter; attachToRoot
        // is false because the returned view is attached by the fragment machinery.
        binding = FragmentSignHealthBinding.inflate(layoutInflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.also {
            bind(it)

            it.initMenus()

            val insetTopOrHeader = 0
            val insetBottomOrButton = 0

            // The layout's own margins are read once, before any insets are applied, so each inset
            // pass adds to the original value instead of stacking on the last result; the zero
            // fallbacks apply only when the params are not margin params.
            val insetTop = (it.header.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: insetTopOrHeader
            val insetBottom = (it.backButton.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: insetBottomOrButton

            // The first callback re-applies system insets to the header and back button, the
            // second only asks the scroll view for a fresh layout; the two input layouts and the
            // scroll view are handed to the helper as well.
            WindowInsetsHelper.attach(it.root, { insets, isKbShown ->
                binding?.also { b ->
                    b.header.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                        topMargin = insets.top + insetTop
                    }
                    b.backButton.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                        // With the keyboard shown the bottom inset is dropped, e.g. insets.bottom
                        // 48 and a base margin of 16 give 64 with the keyboard hidden and 16 while
                        // it is shown.
                        bottomMargin = (if(isKbShown) 0 else insets.bottom) + insetBottom
                    }
                }
            }, {
                it.scrollView.requestLayout()
            }, listOf(it.weightLayout, it.heightLayout), it.scrollView)

        }

    }

    private fun bind(binding: FragmentSignHealthBinding) {

        binding.button.setOnClickListener {
            presenter.sendData()
        }

        binding.backButton.setOnClickListener {
            activity?.onBackPressedDispatcher?.onBackPressed()
        }

        binding.weightUnits.setOnClickListener {
            // Hides the soft keyboard of whatever view has focus as the drop-down is tapped; a
            // null activity or focus is passed to KeyboardHelper as is.
            KeyboardHelper.hideKeyboard(activity?.currentFocus)
        }
        binding.weightUnits.setOnItemClickListener { _, _, position, _ ->
            val units = weightUnitsAdapter?.getItem(position) ?: return@setOnItemClickListener
            val key = units.key ?: return@setOnItemClickListener
            // After the units change, the texts already typed are sent again so the presenter
            // reads them under the new units; missing text is sent as an empty string.
            presenter.setWeightUnits(key)
            if (isSingleUnits(key)) {
                presenter.setWeight(binding.weightLayout.singleText?.toString() ?: "")
            } else {
                val st = binding.weightLayout.firstDoubleText?.toString() ?: ""
                val lb = binding.weightLayout.secondDoubleText?.toString() ?: ""
                presenter.setWeight(st, lb)
            }
            // Focus goes to the single field or to the second field of the pair, with the cursor
            // after the last character.
            if (isSingleUnits(key)) {
                focus(binding.weightLayout.singleEditText)
            } else {
                focus(binding.weightLayout.secondDoubleEditText)
            }
        }
        binding.weightUnits.setOnDismissListener {
            // Drops focus from the text-input wrapper whenever the list closes.
            binding.weightUnitsTil.clearFocus()
        }

        binding.heightUnits.setOnClickListener {
            KeyboardHelper.hideKeyboard(activity?.currentFocus)
        }
        binding.heightUnits.setOnItemClickListener { _, _, position, _ ->
            val units = heightUnitsAdapter?.getItem(position) ?: return@setOnItemClickListener
            val key = units.key ?: return@setOnItemClickListener
            presenter.setHeightUnits(key)
            if (isSingleUnits(key)) {
                presenter.setHeight(binding.heightLayout.singleText?.toString() ?: "")
            } else {
                val ft = binding.heightLayout.firstDoubleText?.toString() ?: ""
                val `in` = binding.heightLayout.secondDoubleText?.toString() ?: ""
                presenter.setHeight(ft, `in`)
            }
            if (isSingleUnits(key)) {
                focus(binding.heightLayout.singleEditText)
            } else {
                focus(binding.heightLayout.secondDoubleEditText)
            }
        }
        binding.heightUnits.setOnDismissListener {
            binding.heightUnitsTil.clearFocus()
        }


        // updateImeOptions runs after setHeight and reads the next button's enabled state at that
        // moment, so the IME action follows the latest input.
        binding.heightLayout.addSingleTextChangedListener(TextWatcherHelper.afterTextChanged {
            presenter.setHeight(it)
            updateImeOptions(binding.heightLayout.singleEditText)
        })
        // One watcher serves both fields of the pair, so it re-reads both texts on every change
        // instead of using only the changed one.
        binding.heightLayout.addDoubleTextChangeListener(TextWatcherHelper.afterTextChanged {
            val ft = binding.heightLayout.firstDoubleText?.toString() ?: ""
            val `in` = binding.heightLayout.secondDoubleText?.toString() ?: ""

            presenter.setHeight(ft, `in`)
            // Only a focused field of the pair is passed on; with neither focused, null goes to
            // updateImeOptions and no input restart can happen.
            val currentEditText = when {
                binding.heightLayout.firstDoubleEditText.isFocused -> binding.heightLayout.firstDoubleEditText
                binding.heightLayout.secondDoubleEditText.isFocused -> binding.heightLayout.secondDoubleEditText
                else -> null
            }
            updateImeOptions(currentEditText)
        })

        binding.weightLayout.addSingleTextChangedListener(TextWatcherHelper.afterTextChanged {
            presenter.setWeight(it)
            updateImeOptions(binding.weightLayout.singleEditText)
        })
        binding.weightLayout.addDoubleTextChangeListener(TextWatcherHelper.afterTextChanged {
            val st = binding.weightLayout.firstDoubleText?.toString() ?: ""
            val lb = binding.weightLayout.secondDoubleText?.toString() ?: ""
            presenter.setWeight(st, lb)
            val currentEditText = when {
                binding.weightLayout.firstDoubleEditText.isFocused -> binding.weightLayout.firstDoubleEditText
                binding.weightLayout.secondDoubleEditText.isFocused -> binding.weightLayout.secondDoubleEditText
                else -> null
            }
            updateImeOptions(currentEditText)
        })

        // Only the single fields and the second field of each pair react to the keyboard action;
        // listOfNotNull drops any null field.
        val listenEditTexts = listOfNotNull(
            binding.heightLayout.singleEditText,
            binding.heightLayout.secondDoubleEditText,
            binding.weightLayout.singleEditText,
            binding.weightLayout.secondDoubleEditText
        )
        listenEditTexts.forEach {
            // Done submits through the button only while the button is enabled, returning true to
            // consume the action; every other case returns false so the default handling runs.
            it.setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (binding.button.isEnabled) {
                        binding.button.performClick()
                        return@setOnEditorActionListener true
                    }
                }
                return@setOnEditorActionListener false
            }
        }
    }

    /**
     * Builds one adapter per units enum, listing the values in declared order, each paired with
     * its long display label; the adapter is both kept in its field and set on the drop-down.
     */
    private fun FragmentSignHealthBinding.initMenus() {

        val context = root.context

        weightUnitsAdapter = WeightUnits.values()
            .map {
                MapAdapterItem(
                    it,
                    it.toUnitsLong(context)
                )
            }
            .let { MapAdapter.createAdapter(context, it) }
            .also(this.weightUnits::setAdapter)

        heightUnitsAdapter = HeightUnits.values()
            .map {
                MapAdapterItem(
                    it,
                    it.toUnitsLong(context)
                )
            }
            .let { MapAdapter.createAdapter(context, it) }
            .also(heightUnits::setAdapter)

    }

    /**
     * Removes adapters, listeners and the insets hook while the views still exist, then drops the
     * binding so none of them outlives the views.
     */
    override fun onDestroyView() {
        binding?.also {
            deinitMenus(it)
            unbind(it)

            WindowInsetsHelper.detach(it.root)
        }

        binding = null
        super.onDestroyView()
    }

    private fun deinitMenus(binding: FragmentSignHealthBinding) {
        binding.weightUnits.setAdapter(null)
        weightUnitsAdapter = null
        binding.heightUnits.setAdapter(null)
        heightUnitsAdapter = null
    }

    /**
     * Clears every listener set in bind; the first field of each pair never got an editor-action
     * listener, so four are cleared here.
     */
    private fun unbind(binding: FragmentSignHealthBinding) {
        binding.button.setOnClickListener(null)
        binding.backButton.setOnClickListener(null)
        binding.weightUnits.setOnClickListener(null)
        binding.weightUnits.setOnItemClickListener(null)
        binding.weightUnits.setOnDismissListener(null)
        binding.heightUnits.setOnClickListener(null)
        binding.heightUnits.setOnItemClickListener(null)
        binding.heightUnits.setOnDismissListener(null)
        binding.weightLayout.clearTextChangedListeners()
        binding.heightLayout.clearTextChangedListeners()
        binding.heightLayout.singleEditText.setOnEditorActionListener(null)
        binding.heightLayout.secondDoubleEditText.setOnEditorActionListener(null)
        binding.weightLayout.singleEditText.setOnEditorActionListener(null)
        binding.weightLayout.secondDoubleEditText.setOnEditorActionListener(null)
    }

    /**
     * setText with filter false shows the label without filtering the drop-down's list.
     */
    override fun setWeightUnits(units: WeightUnits) {
        binding?.also {
            it.weightUnits.setText(units.toUnitsLong(it.root.context), false)
        }
    }

    override fun setHeightUnits(units: HeightUnits) {
        binding?.also {
            it.heightUnits.setText(units.toUnitsLong(it.root.context), false)
        }
    }

    /**
     * Weight arrives as a Double or StLbsPair and height as a Float or FtInPair. The layout mode
     * always follows the units, but text is filled only in the branch whose type matches; a value
     * of any other type leaves the texts as they were. Zero means no value, e.g. StLbsPair with st
     * 0 and lbs 7.5 gives an empty first field and the formatted 7.5 in the second.
     */
    override fun setInfo(weight: Any, height: Any, weightUnits: WeightUnits, heightUnits: HeightUnits) {
        binding?.also {
            it.weightLayout.isSingle = isSingleUnits(weightUnits)
            if (isSingleUnits(weightUnits) && weight is Double) {
                it.weightLayout.setSingleUnits(
                    unitsShort(it.weightLayout.context, weightUnits)
                )
                // In single mode a zero leaves the old text in place, unlike the pair branch,
                // which writes an empty string.
                if (weight != 0.0) {
                    it.weightLayout.singleText = FloatFormatter.formatDoubleToEditText(weight)
                }
            } else if (weight is StLbsPair) {
                it.weightLayout.setDoubleUnits(
                    unitsShort(it.weightLayout.context, weightUnits),
                    unitsShortSmall(it.weightLayout.context, weightUnits)
                )
                it.weightLayout.firstDoubleText = if (weight.st == 0) "" else formatIntToEditText(weight.st)
                it.weightLayout.secondDoubleText = if (weight.lbs == 0.0) "" else FloatFormatter.formatDoubleToEditText(weight.lbs)
            }

            it.heightLayout.isSingle = isSingleUnits(heightUnits)
            // Height labels use the editing variants of the short unit strings, weight labels the
            // plain ones.
            if (isSingleUnits(heightUnits) && height is Float) {
                it.heightLayout.setSingleUnits(
                    unitsShortEditing(it.heightLayout.context, heightUnits)
                )
                if (height != 0f) {
                    it.heightLayout.singleText = FloatFormatter.formatFloatToEditText(height)
                }
            } else if (height is FtInPair) {
                it.heightLayout.setDoubleUnits(
                    unitsShortEditing(it.heightLayout.context, heightUnits),
                    unitsShortSmallEditing(it.heightLayout.context, heightUnits)
                )
                it.heightLayout.firstDoubleText = if (height.ft == 0) "" else formatIntToEditText(height.ft)
                it.heightLayout.secondDoubleText = if (height.`in` == 0f) "" else FloatFormatter.formatFloatToEditText(height.`in`)
            }
        }
    }

    /**
     * Makes the field focusable, focuses it as if touched and puts the cursor after the last
     * character; a null text leaves the cursor where it is.
     */
    private fun focus(text: TextInputEditText) {
        text.isFocusable = true
        text.requestFocusFromTouch()
        text.text?.also {
            text.setSelection(it.length)
        }
    }

    override fun setNextEnabled(enabled: Boolean) {
        binding?.also {
            it.button.isEnabled = enabled
        }
    }

    /**
     * show true hides the button and passes false to the progress view; show false does the
     * reverse, so exactly one of them is hidden.
     */
    override fun showProgress(show: Boolean) {
        binding?.also {
            it.button.hide(show)
            it.progress.hide(!show)
        }
    }

    override fun navigateForward() {
        val activity = activity
        // Does nothing unless the host activity is an EnterActivity.
        if (activity is EnterActivity) (activity as EnterActivity).onContinueButtonPressed()
    }

    override fun showError(error: Throwable) {
        val context = context ?: return
        // Takes the first message derived from the error, or a generic string when that list is
        // empty; with no context attached nothing is shown.
        val message: String? = com.syraren.healbegobe.main.util.error.Error.getErrorMessage(context, error).firstOrNull()
            ?: context.getString(R.string.an_error_occurred)
        Toast.makeText(context, message, Toast.LENGTH_LONG).show()
    }

    override fun showWeightRangeError(weightUnits: WeightUnits, error: Boolean) {

        // Any non-blank text, a lone dot included, counts as input; in pair mode either field
        // having text is enough.
        binding?.also { b ->

            val hasInput = { text: CharSequence? ->
                !text.isNullOrBlank() || "." == text?.trim()
            }

            // the range error is only shown once something has been entered
            val inputIsFilled = if (isSingleUnits(weightUnits)) {
                hasInput(b.weightLayout.singleText)
            } else {
                hasInput(b.weightLayout.firstDoubleText)
                        || hasInput(b.weightLayout.secondDoubleText)
            }

            // The error shows only when the presenter flags it and some text exists, e.g. error
            // true with both pair fields blank keeps it hidden; passing false hides any error
            // shown before.
            b.weightLayout.showError(
                error && inputIsFilled,
                weightBoundsError(b.weightLayout.context, weightUnits)
            )

            if (error && inputIsFilled) {
                // Posted so the rectangle is measured on a later turn of the message queue, after
                // the error change; it covers the whole weight layout in its own coordinates.
                b.scrollView.post {
                    val rect = Rect(0, 0, b.weightLayout.width, b.weightLayout.height)
                    b.scrollView.requestChildRectangleOnScreen(b.weightLayout, rect, false)
                }
            }
        }
    }

    /**
     * Follows the same rules as showWeightRangeError, applied to the height layout.
     */
    override fun showHeightRangeError(heightUnits: HeightUnits, error: Boolean) {

        binding?.also { b ->

            val hasInput = { text: CharSequence? ->
                !text.isNullOrBlank() || "." == text?.trim()
            }

            // the range error is only shown once something has been entered
            val inputIsFilled = if (isSingleUnits(heightUnits)) {
                hasInput(b.heightLayout.singleText)
            } else {
                hasInput(b.heightLayout.firstDoubleText)
                        || hasInput(b.heightLayout.secondDoubleText)
            }

            b.heightLayout.showError(
                error && inputIsFilled,
                heightBoundsError(b.heightLayout.context, heightUnits)
            )

            if (error && inputIsFilled) {
                b.scrollView.post {
                    val rect = Rect(0, 0, b.heightLayout.width, b.heightLayout.height)
                    b.scrollView.requestChildRectangleOnScreen(b.heightLayout, rect, false)
                }
            }
        }

    }


    /**
     * Sets the IME action of every listed field to Done while the button is enabled and to Next
     * otherwise. The input method is restarted only when the field passed in had its action
     * changed, because a keyboard already open keeps its old action until restarted. E.g. the
     * button becomes enabled while typing weight: all four fields get Done and only the weight
     * field's input restarts.
     */
    private fun updateImeOptions(view: View?) {
        val binding = binding ?: return

        var needUpdate = false
        listOfNotNull(
            binding.weightLayout.singleEditText,
            binding.weightLayout.secondDoubleEditText,
            binding.heightLayout.singleEditText,
            binding.heightLayout.secondDoubleEditText
        ).forEach {
            // The target does not depend on the field, so all listed fields always end up sharing
            // one action.
            val targetImeOptions = if (binding.button.isEnabled) {
                EditorInfo.IME_ACTION_DONE
            } else {
                EditorInfo.IME_ACTION_NEXT
            }

            if (it.imeOptions != targetImeOptions) {
                it.imeOptions = targetImeOptions
                // A null view never matches, so needUpdate stays false and no restart happens.
                if (it == view) {
                    needUpdate = true
                }
            }
        }

        if (needUpdate) {
            (context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
                ?.also { it.restartInput(view) }
        }

    }

}
