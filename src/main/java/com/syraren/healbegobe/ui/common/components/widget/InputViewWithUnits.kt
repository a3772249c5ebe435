/*
 * A ConstraintLayout that shows either one text field or a side-by-side pair, each with a unit
 * suffix, and sends errors, text watchers and focus queries to whichever mode is showing. The mode
 * is never stored: it is read back from the single layout's visibility. The isSingle setter swaps
 * the layouts and carries an error across, between the single layout's own error and the shared
 * doubleUnitsError text. Styled attributes are read once during construction, after the binding
 * has inflated the children. Watchers are recorded as they are added so that
 * clearTextChangedListeners can detach them later.
 */
package com.syraren.healbegobe.ui.common.components.widget

import android.content.Context
import android.content.res.TypedArray
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.syraren.healbegobe.R
import com.syraren.healbegobe.databinding.InputViewWithUnitsBinding
import com.syraren.healbegobe.ui.common.gone
import com.syraren.healbegobe.ui.common.tools.setError
import kotlin.math.roundToInt

class InputViewWithUnits @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val binding = InputViewWithUnitsBinding.inflate(
        LayoutInflater.from(context), this, true
    )

    /**
     * Each list mirrors the watchers attached to its field, because EditText offers no way to list
     * or clear its own watchers.
     */
    private val singleTextWatcher: MutableList<TextWatcher> = mutableListOf()
    private val firstDoubleTextWatcher: MutableList<TextWatcher> = mutableListOf()
    private val secondDoubleTextWatcher: MutableList<TextWatcher> = mutableListOf()

    val singleEditText: TextInputEditText
        get() = binding.singleUnitsInput

    val firstDoubleEditText: TextInputEditText
        get() = binding.firstDoubleUnitsInput

    val secondDoubleEditText: TextInputEditText
        get() = binding.secondDoubleUnitsInput

    var singleText: CharSequence?
        get() = binding.singleUnitsInput.text
        set(value) = binding.singleUnitsInput.setText(value)

    var firstDoubleText: CharSequence?
        get() = binding.firstDoubleUnitsInput.text
        set(value) = binding.firstDoubleUnitsInput.setText(value)

    var secondDoubleText: CharSequence?
        get() = binding.secondDoubleUnitsInput.text
        set(value) = binding.secondDoubleUnitsInput.setText(value)

    var isSingle: Boolean
        get() {
            return binding.singleUnitsInputLayout.visibility == View.VISIBLE
        }
        set(value) {
            // Turning single on while it is already on changes nothing, so the error is not moved
            // a second time.
            if (value && binding.singleUnitsInputLayout.visibility == View.VISIBLE) return
            val wasSingle = binding.singleUnitsInputLayout.visibility == View.VISIBLE
            binding.singleUnitsInputLayout.gone(!value)
            binding.firstDoubleUnitsInputLayout.gone(value)
            binding.secondDoubleUnitsInputLayout.gone(value)
            if (!value) {
                // When double mode was already showing, the error already sits in
                // doubleUnitsError, so there is nothing to copy.
                if (!wasSingle) return
                // The single layout's error is moved into the shared text, and that text is shown
                // only if the single layout had its error enabled.
                binding.doubleUnitsError.gone(!binding.singleUnitsInputLayout.isErrorEnabled)
                binding.doubleUnitsError.text = binding.singleUnitsInputLayout.error
            } else {
                // Going from double to single: a visible doubleUnitsError becomes the single
                // layout's error, and its visibility decides isErrorEnabled. For example, a shown
                // "Too high" becomes the enabled single error, while hidden text is copied but
                // stays disabled.
                val oldError =
                    binding.doubleUnitsError.visibility == View.VISIBLE
                binding.doubleUnitsError.gone()
                binding.singleUnitsInputLayout.error =
                    binding.doubleUnitsError.text
                binding.singleUnitsInputLayout.isErrorEnabled = oldError
            }
        }

    init {
        initDefaults(context, attrs)
    }

    fun setSingleUnits(@StringRes stringId: Int) {
        setSingleUnits(binding.root.context.getString(stringId))
    }

    fun setSingleUnits(text: String?) {
        binding.singleUnitsInputLayout.suffixText = text
    }

    fun setDoubleUnits(text1: String?, text2: String?) {
        binding.firstDoubleUnitsInputLayout.suffixText = text1
        binding.secondDoubleUnitsInputLayout.suffixText = text2
    }

    fun showError(show: Boolean, @StringRes textId: Int) {
        // Single mode uses the layout's own error, while double mode uses one shared text view
        // below both fields.
        if (binding.singleUnitsInputLayout.visibility == View.VISIBLE) {
            binding.singleUnitsInputLayout.setError(show, textId)
        } else {
            binding.doubleUnitsError.gone(!show)
            if (show) {
                binding.doubleUnitsError.setText(textId)
            } else {
                binding.doubleUnitsError.text = null
            }
        }
    }

    fun showError(show: Boolean, message: String) {
        if (binding.singleUnitsInputLayout.visibility == View.VISIBLE) {
            binding.singleUnitsInputLayout.setError(show, message)
        } else {
            binding.doubleUnitsError.gone(!show)
            binding.doubleUnitsError.text = if (show) message else null
        }
    }

    fun hideError() {
        if (binding.singleUnitsInputLayout.visibility == View.VISIBLE) {
            binding.singleUnitsInputLayout.isErrorEnabled = false
            binding.singleUnitsInputLayout.error = null
        } else {
            binding.doubleUnitsError.gone()
            binding.doubleUnitsError.text = null
        }
    }

    fun addSingleTextChangedListener(textWatcher: TextWatcher) {
        binding.singleUnitsInput.addTextChangedListener(textWatcher)
        singleTextWatcher.add(textWatcher)
    }

    /**
     * The same watcher goes on both fields, so it fires for edits in either one, and it is
     * recorded in both lists for removal.
     */
    fun addDoubleTextChangeListener(textWatcher: TextWatcher) {
        binding.firstDoubleUnitsInput.addTextChangedListener(textWatcher)
        binding.secondDoubleUnitsInput.addTextChangedListener(textWatcher)
        firstDoubleTextWatcher.add(textWatcher)
        secondDoubleTextWatcher.add(textWatcher)
    }

    fun clearTextChangedListeners() {
        for (textWatcher in singleTextWatcher) {
            binding.singleUnitsInput.removeTextChangedListener(textWatcher)
        }
        singleTextWatcher.clear()
        for (textWatcher in firstDoubleTextWatcher) {
            binding.firstDoubleUnitsInput.removeTextChangedListener(textWatcher)
        }
        firstDoubleTextWatcher.clear()
        for (textWatcher in secondDoubleTextWatcher) {
            binding.secondDoubleUnitsInput.removeTextChangedListener(textWatcher)
        }
        secondDoubleTextWatcher.clear()
    }

    fun getFocusedEditText(): TextInputEditText? {
        // In single mode, focus in a hidden double field is ignored and null is returned.
        if (isSingle) {
            return if (singleEditText.isFocused) singleEditText else null
        } else {
            if (firstDoubleEditText.isFocused) return firstDoubleEditText
            if (secondDoubleEditText.isFocused) return secondDoubleEditText
        }
        return null
    }

    /**
     * Parents that align children by baseline line up with the visible field, which is the first
     * one in double mode.
     */
    override fun getBaseline(): Int {
        if (binding.singleUnitsInputLayout.visibility == View.VISIBLE) {
            return binding.singleUnitsInput.baseline
        }
        return binding.firstDoubleUnitsInput.baseline
    }

    private fun initDefaults(context: Context, attrs: AttributeSet?) {
        // A view made in code without attributes keeps the layout's defaults, including single
        // mode.
        attrs ?: return

        val a = context.obtainStyledAttributes(attrs, R.styleable.InputViewWithUnits)
        try {
            setHintFromAttributes(context, a)
            setAllUnitsFromAttributes(a)
            setInputTypesFromAttributes(a)
            setPaddingFromAttributes(a)
            setTypeFromAttributes(a)
            setImeOptionsFromAttributes(a)
            setPaddingBetweenDouble(a)
        } finally {
            // The TypedArray is recycled even if a setter throws.
            a.recycle()
        }
    }

    private fun setHintFromAttributes(context: Context, a: TypedArray) {
        val hintRes = a.getResourceId(6, -1)
        var hint = a.getString(6)
        // The resource is looked up only when getString gave nothing. The hint goes to the single
        // field and the first double field, and the second field keeps its own.
        if (hint == null && hintRes > 0) hint = context.resources.getString(hintRes)
        binding.singleUnitsInputLayout.hint = hint
        binding.firstDoubleUnitsInputLayout.hint = hint
    }

    private fun setAllUnitsFromAttributes(a: TypedArray) {
        setUnitsFromAttributes(a, 10, binding.singleUnitsInputLayout)
        setUnitsFromAttributes(
            a,
            5,
            binding.firstDoubleUnitsInputLayout
        )
        setUnitsFromAttributes(
            a,
            8,
            binding.secondDoubleUnitsInputLayout
        )
    }

    private fun setUnitsFromAttributes(a: TypedArray, unitsId: Int, layout: TextInputLayout) {
        val unitsRes = a.getResourceId(unitsId, -1)
        val units = a.getString(unitsId)
        // Literal text wins over a resource: the resource is used only when getString returned
        // null and the id is positive.
        if (unitsRes > 0 && units == null) {
            layout.suffixText = layout.context.getString(unitsRes)
        }
        if (units != null) layout.suffixText = units
    }

    private fun setInputTypesFromAttributes(a: TypedArray) {
        setInputTypeFromAttributes(a, 9, binding.singleUnitsInput)
        setInputTypeFromAttributes(a, 4, binding.firstDoubleUnitsInput)
        setInputTypeFromAttributes(a, 7, binding.secondDoubleUnitsInput)
    }

    private fun setInputTypeFromAttributes(a: TypedArray, typeId: Int, text: TextInputEditText) {
        val type = a.getInt(typeId, -1)
        // The default -1 means the attribute is absent, so the field's existing input type is
        // kept.
        if (type >= 0) text.inputType = type
    }

    private fun setPaddingFromAttributes(a: TypedArray) {
        // Start padding goes to the single and first fields, and end padding to the single and
        // second fields, so the pair's outer edges match the single layout. A value of -1 keeps
        // the current padding.
        val paddingStart = a.getDimensionPixelSize(1, -1)
        val paddingEnd = a.getDimensionPixelSize(2, -1)
        binding.singleUnitsInputLayout.setPaddingRelative(
            if (paddingStart >= 0) paddingStart else binding.singleUnitsInputLayout.paddingStart,
            binding.singleUnitsInputLayout.paddingTop,
            if (paddingEnd >= 0) paddingEnd else binding.singleUnitsInputLayout.paddingEnd,
            binding.singleUnitsInputLayout.paddingBottom
        )
        binding.firstDoubleUnitsInputLayout.setPaddingRelative(
            if (paddingStart >= 0) paddingStart else binding.firstDoubleUnitsInputLayout.paddingStart,
            binding.firstDoubleUnitsInputLayout.paddingTop,
            binding.firstDoubleUnitsInputLayout.paddingEnd,
            binding.firstDoubleUnitsInputLayout.paddingBottom
        )
        binding.secondDoubleUnitsInputLayout.setPaddingRelative(
            binding.secondDoubleUnitsInputLayout.paddingStart,
            binding.secondDoubleUnitsInputLayout.paddingTop,
            if (paddingEnd >= 0) paddingEnd else binding.secondDoubleUnitsInputLayout.paddingEnd,
            binding.secondDoubleUnitsInputLayout.paddingBottom
        )
    }

    private fun setTypeFromAttributes(a: TypedArray) {
        // A missing attribute reads as -1, which also gives single mode.
        val type = a.getInt(11, -1)
        // only type 1 switches to the double input, anything else stays single
        isSingle = type != 1
    }

    private fun setPaddingBetweenDouble(a: TypedArray) {
        // Float.MIN_VALUE is the smallest positive float, so only a positive dimension passes the
        // check. A zero or missing value leaves the first field's end margin unchanged.
        val padding: Float = a.getDimension(3, Float.MIN_VALUE)
        if (padding > Float.MIN_VALUE) {
            (binding.firstDoubleUnitsInputLayout.layoutParams as? ViewGroup.MarginLayoutParams)?.marginEnd =
                padding.roundToInt()
        }
    }

    private fun setImeOptionsFromAttributes(a: TypedArray) {
        // All three fields read the same index, so one attribute sets the IME options of every
        // field.
        setImeOptionsFromAttributes(a, 0, binding.singleUnitsInput)
        setImeOptionsFromAttributes(a, 0, binding.firstDoubleUnitsInput)
        setImeOptionsFromAttributes(a, 0, binding.secondDoubleUnitsInput)
    }

    private fun setImeOptionsFromAttributes(a: TypedArray, optionsId: Int, text: TextInputEditText) {
        val options = a.getInt(optionsId, -1)
        if (options >= 0) text.imeOptions = options
    }
}
