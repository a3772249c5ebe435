/*
 * Shows a stress level label with its percentage and duration in an inflated layout, and each
 * property setter updates its own text. Setting state hides the view for calculating or missing
 * data, and otherwise sets the label and shows the view. Initial values do not run the setters, so
 * the view keeps its inflated look until each property is first assigned.
 */
package com.syraren.healbegobe.ui.common.components.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import com.syraren.healbegobe.R
import com.syraren.healbegobe.databinding.LayoutStressLevelBinding
import com.syraren.healbegobe.ui.common.formatter.lowerThanOneMinute
import com.syraren.healbegobe.ui.common.formatter.minutesSpannable
import com.syraren.healbegobe.ui.common.formatter.percentString
import com.syraren.healbegobe.ui.common.gone
import com.syraren.healbegobe.ui.common.show
import com.syraren.healbesdk.business_api.healthdata.data.stress.StressState

class StressLevelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding = LayoutStressLevelBinding.inflate(LayoutInflater.from(context), this, true)

    var state = StressState.NO_DATA
        set(value) {
            field = value
            when (field) {
                StressState.CALCULATING,
                StressState.NO_DATA -> gone()
                else -> {
                    // States other than the five listed levels show the empty string.
                    binding.level.setText(
                        when (field) {
                            StressState.VERY_HIGH -> R.string.level_very_high
                            StressState.HIGH -> R.string.level_high
                            StressState.MODERATE -> R.string.level_moderate
                            StressState.LIGHT -> R.string.level_light
                            StressState.NO_STRESS -> R.string.level_no_stress
                            else -> R.string.empty
                        }
                    )
                    show()
                }
            }
        }

    var percent: UByte = 0u
        set(value) {
            field = value
            // Zero shows the lower-than text. Other values are capped, so 150 shows as 100
            // percent.
            binding.percent.text = if (value.toInt() == 0) {
                context.getString(R.string.lower_than_percent)
            } else {
                value.toInt().and(0xFF).let { percent ->
                    if (percent >= 100) {
                        percentString(context, 100)
                    } else {
                        percentString(context, percent)
                    }
                }
            }
        }

    var duration: UShort = 0u
        set(value) {
            field = value
            // A zero duration shows the under-one-minute text. Any other count is passed to
            // minutesSpannable.
            binding.duration.text = if (value.toInt() == 0) {
                context.lowerThanOneMinute()
            } else {
                context.minutesSpannable(value.toInt())
            }
        }

    init {
        // Defaults to full width and content height before any parent gets the view.
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }
}
