/*
 * Wraps a TextInputLayout, its EditText and a trailing units label in one view, choosing between
 * two layouts from the declared width. The constructor inflates the layout, looks up the three
 * children, then applies hint, units, input type, minimum width, length limit, gravity and IME
 * action from InputView attributes. Afterwards callers read or set the text, units and error
 * state, and attach text watchers, through delegating methods.
 */
package com.syraren.healbegobe.ui.common.components.widget

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.TypedArray
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView

import com.google.android.material.textfield.TextInputLayout
import com.syraren.healbegobe.R

class InputView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private lateinit var textInputLayout: TextInputLayout
    /**
     * Exposed for direct use, but only this view assigns it.
     */
    lateinit var editText: EditText
        private set
    private lateinit var units: TextView

    val text: Editable get() = editText.text

    /**
     * Returns true only when the text is non-null and has length 0.
     */
    val isEmpty get() = editText.text?.isEmpty() == true

    init {
        initDefaults(context, attrs)
    }

    @SuppressLint("Recycle")
    private fun initDefaults(context: Context, attrs: AttributeSet?) {
        var layoutId = R.layout.view_input
        attrs?.let { attrSet ->

            val typedArray = context.obtainStyledAttributes(attrSet, R.styleable.InputView)
            // Reads a layout dimension: MATCH_PARENT (-1), WRAP_CONTENT (-2) or a pixel size, with
            // 0 when the attribute is absent.
            val width = typedArray.getLayoutDimension(3, 0)

            // a width that fills or is unset uses the stretched layout
            if (width == LayoutParams.MATCH_PARENT || width == 0)
                 layoutId = R.layout.view_input_match_parent

            typedArray.recycle()
        }
        // Inflating with this view as root attaches the children, which must happen before the
        // lookups below.
        LayoutInflater.from(context).inflate(layoutId, this)

        // Both layouts must contain til, et and units, or construction fails here.
        textInputLayout = findViewById<TextInputLayout>(R.id.til)!!
        editText = findViewById<EditText>(R.id.et)!!
        units = findViewById<TextView>(R.id.units)!!

        attrs?.let { attrSet ->

            val typedArray = context.obtainStyledAttributes(attrSet, R.styleable.InputView)

            typedArray?.let { ta ->
                setHintFromAttributes(context, ta)

                setUnitsFromAttributes(ta)

                val et = editText

                // With no attribute, the field accepts decimal numbers.
                et.inputType = ta.getInt(6, InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL)

                et.minWidth = ta.getDimensionPixelSize(4, 0)

                // Replaces any filters set in the layout; the Integer.MAX_VALUE default puts no
                // practical limit on length.
                et.filters = arrayOf(
                    InputFilter.LengthFilter(ta.getInt(5, Integer.MAX_VALUE))
                )

                et.gravity = ta.getInt(0, Gravity.START)

                et.setImeActionLabel("", ta.getInt(7, 0))
                ta.recycle()
            }

        }
    }

    /**
     * A literal string wins. A positive resource id is loaded only when getString returns null.
     * With neither, the label keeps its layout text.
     */
    private fun setUnitsFromAttributes(ta: TypedArray) {
        val unitsRef = ta.getResourceId(9, -1)
        val unitsString = ta.getString(9)
        if (unitsRef > 0 && unitsString == null) {
            units.setText(unitsRef)
        }
        unitsString?.let { units.text = it }
    }

    /**
     * Resolves the hint the same way as the units label.
     */
    private fun setHintFromAttributes(context: Context, ta: TypedArray) {
        val hintRef = ta.getResourceId(8, -1)
        val hintString = ta.getString(8)

        if (hintRef > 0 && hintString == null) {
            textInputLayout.hint = context.resources.getString(hintRef)
        }
        hintString?.let {textInputLayout.hint = it }
    }

    fun setUnits(unitsRes: Int) {
        units.setText(unitsRes)
    }

    fun setUnits(unitsStr: String) {
        units.text = unitsStr
    }

    fun setSelection(position: Int) {
        editText.setSelection(position)
    }

    fun setText(data: CharSequence) {
        editText.setText(data)
    }

    /**
     * Only toggles error display; no error message is set here.
     */
    fun showError(showIt: Boolean) {
        textInputLayout.isErrorEnabled = showIt
    }

    fun length() = editText.length()

    fun addTextChangedListener(watcher: TextWatcher) {
        editText.addTextChangedListener(watcher)
    }

    /**
     * A null watcher is ignored and the call returns null.
     */
    fun removeTextChangedListener(watcher: TextWatcher?) = watcher?.let { editText.removeTextChangedListener(it) }
}
