/*
 * Compound layout that pairs the battery icon with a text label. Both are refreshed from the
 * stored level and charging flag whenever either setter runs. A negative level while charging
 * shows the charging string, a level of 0 or more shows a percent string, and anything else leaves
 * the label empty.
 */
package com.syraren.healbegobe.ui.common.components.battery

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.syraren.healbegobe.R
import com.syraren.healbegobe.databinding.ViewBatteryInfoBinding
import com.syraren.healbegobe.ui.common.formatter.percentString

class BatteryView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Inflating with this as the parent attaches the icon and text views to the layout.
     */
    private val binding = ViewBatteryInfoBinding.inflate(LayoutInflater.from(context), this)

    private var percent: Int = 0
    private var isCharging: Boolean = false

    private var charging: String = context.getString(R.string.charging)

    init {
        updateViews()
    }

    fun setBatteryLevel(percent: Int) {
        this.percent = percent
        updateViews()
    }

    private fun updateViews() {
        with(binding) {
            // Negative levels are passed on unchanged, and the icon clamps them to 0.
            icon.setBatteryLevel(percent, isCharging)

            text.text = when {
                percent < 0 && isCharging -> charging
                percent >= 0 -> percentString(context, percent)
                else -> ""
            }
        }

        // Requests a new layout because the label's width can change with its text.
        requestLayout()
    }

    fun setCharging(charging: Boolean) {
        this.isCharging = charging
        updateViews()
    }
}
