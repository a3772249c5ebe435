/*
 * Builds one legend row from XML attributes: a lowercased label and one of three markers. The
 * low-wearing mark wins over both icons, and the small icon wins over the big one. When none of
 * them is set, each marker keeps its inflated visibility.
 */
package com.syraren.healbegobe.ui.common.components.widget

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.syraren.healbegobe.R
import com.syraren.healbegobe.databinding.ViewWeekGraphLegendBinding
import com.syraren.healbegobe.ui.common.formatter.currentLocale
import com.syraren.healbegobe.ui.common.gone
import com.syraren.healbegobe.ui.common.show

class WeekGraphLegendView(
    context: Context,
    attrs: AttributeSet
) : LinearLayout(context, attrs) {

    private val binding = ViewWeekGraphLegendBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        context.obtainStyledAttributes(attrs, R.styleable.WeekGraphLegendView, 0, 0).apply {
            try {
                // attribute indexes: 0 - big icon, 1 - low wearing mark, 2 - marker color, 3 - icon, 4 - text
                val text = getString(4)
                val smallIcon = getResourceId(3, 0)
                val bigIcon = getResourceId(0, 0)
                val mark = getBoolean(1, false)
                val markerFillColor = getColor(2, 0)

                // Lowercased with the locale from currentLocale. A missing text attribute leaves
                // the label empty.
                binding.text.text = text?.lowercase(context.currentLocale)

                if (mark) {
                    binding.bigIcon.gone()
                    binding.icon.gone()
                    binding.lowWearingMark.show()
                } else {
                    if (smallIcon != 0) {
                        binding.icon.setBackgroundResource(smallIcon)
                        binding.icon.show()
                        binding.lowWearingMark.gone()
                        binding.bigIcon.gone()
                    } else if (bigIcon != 0) {
                        binding.bigIcon.setBackgroundResource(bigIcon)
                        binding.icon.gone()
                        binding.lowWearingMark.gone()
                        binding.bigIcon.show()
                    }
                }

                // A color of 0 counts as unset, so a fully transparent tint cannot be chosen. The
                // tint goes on the small icon even when that icon is hidden.
                if (markerFillColor != 0) {
                    binding.icon.backgroundTintList = ColorStateList.valueOf(markerFillColor)
                }

            } finally {
                // Placed in finally so the typed array is recycled even if reading or binding
                // throws.
                recycle()
            }
        }
    }
}
