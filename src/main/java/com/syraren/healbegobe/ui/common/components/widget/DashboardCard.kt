/*
 * A card view that inflates its layout straight into itself and exposes the icon, title, value,
 * value helper and text views through getters and setters. XML attributes are applied once, during
 * construction, by initParams; after that, callers change content only through the setters. Text,
 * value and calibration visibility go through gone, while the value helper uses hide.
 */
package com.syraren.healbegobe.ui.common.components.widget

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.annotation.ColorInt
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.syraren.healbegobe.R
import com.syraren.healbegobe.databinding.MainCard2Binding
import com.syraren.healbegobe.main.util.DrawablesCache
import com.syraren.healbegobe.ui.common.gone
import com.syraren.healbegobe.ui.common.hide

class DashboardCard @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * This is declared before the init block, so it is inflated before initParams runs. Property
     * initializers and init blocks run in declaration order, so moving init above this line would
     * leave binding unset when initParams uses it.
     */
    val binding = MainCard2Binding.inflate(LayoutInflater.from(context), this)

    init {
        if (attrs != null)
            initParams(attrs)
    }

    val mainIcon
        get() = binding.roundView

    val title
        get() = binding.titleTv

    val value
        get() = binding.valueTv

    val text
        get() = binding.textTv

    fun setMainIconResource(resId: Int) {
        // Goes through DrawablesCache, whereas the XML icon in initParams is set with
        // setImageResource directly.
        binding.roundView.setImageDrawable(DrawablesCache[resId])
    }

    fun setIconBackgroundColor(@ColorInt color: Int) {
        // Tints the icon's background rather than the image. The drawable state is then refreshed
        // so the new tint is used.
        binding.roundView.backgroundTintList = ColorStateList.valueOf(color)
        binding.roundView.refreshDrawableState()
    }

    fun setTitleText(@StringRes resId: Int) {
        binding.titleTv.setText(resId)
    }

    fun setTitleText(text: CharSequence) {
        binding.titleTv.text = text
    }

    fun setText(@StringRes resId: Int) {
        binding.textTv.setText(resId)
    }

    fun setText(text: CharSequence) {
        binding.textTv.text = text
    }

    fun setValueHelperText(text: CharSequence) {
        binding.valueHelperTv.text = text
    }

    fun setValueHelperText(@StringRes resId: Int) {
        binding.valueHelperTv.setText(resId)
    }

    fun setValueHelperTextVisible(visible: Boolean) {
        binding.valueHelperTv.hide(!visible)
    }

    fun setTextVisible(visible: Boolean) {
        binding.textTv.gone(!visible)
    }

    fun setValueText(@StringRes resId: Int) {
        binding.valueTv.setText(resId)
    }

    fun setValueText(text: CharSequence) {
        binding.valueTv.text = text
    }

    fun setValueVisible(visible: Boolean) {
        binding.valueTv.gone(!visible)
    }

    fun setCalibrationIconVisible(visible: Boolean) {
        binding.calibration.gone(!visible)
    }

    // Reads the DashboardCard styleable attributes by index
    private fun initParams(attrs: AttributeSet) {
        val attributes = context.obtainStyledAttributes(attrs, R.styleable.DashboardCard)

        try {
            // The -1 default marks the attribute as absent. In that case the icon from the layout
            // is kept unchanged.
            val mainIconResource = attributes.getResourceId(0, -1)

            if (mainIconResource != -1) {
                binding.roundView.setImageResource(mainIconResource)
            }

            // Always applied, so the icon background is tinted even without the attribute, falling
            // back to light_black_38.
            setIconBackgroundColor(
                attributes.getColor(
                    2,
                    ContextCompat.getColor(context, R.color.light_black_38)
                )
            )

            // getString returns null when the attribute is missing, so the layout's own text
            // stays.
            attributes.getString(5)?.run {
                binding.titleTv.text = this
            }

            attributes.getString(3)?.run {
                binding.textTv.text = this
            }

            // Defaults to true, so the text stays visible unless the attribute is explicitly
            // false.
            binding.textTv.gone(!attributes.getBoolean(4, true))

            attributes.getString(6)?.run {
                binding.valueTv.text = this
            }

            binding.valueTv.gone(!attributes.getBoolean(7, true))
        } finally {
            // Done in finally so the TypedArray is released even if reading an attribute throws.
            attributes.recycle()
        }
    }
}
