/*
 * Shows one stress reading as percentage, duration and level text, inflated from a fixed layout
 * into this frame. Each setter stores its raw value, then hides the whole view when that value has
 * nothing to show and reveals it otherwise, so the last setter called decides visibility. Text
 * goes straight into child views found by id.
 */
package com.syraren.healbegobe.ui.common.components

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.syraren.healbegobe.R
import com.syraren.healbegobe.ui.common.gone
import com.syraren.healbegobe.ui.common.show
import com.syraren.healbegobe.ui.common.formatter.lowerThanOneMinute
import com.syraren.healbegobe.ui.common.formatter.percentString
import com.syraren.healbegobe.ui.common.formatter.timePeriodFromMins
import com.syraren.healbesdk.business_api.healthdata.data.stress.StressState
import kotlinx.android.extensions.LayoutContainer
import kotlin.math.roundToInt

class StressLevelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), LayoutContainer {

    /**
     * Seconds, as passed to setDuration.
     */
    var duration = 0L
        private set

    /**
     * Rounded from the float given to setPercent and not capped, so 150.0 stores 150 while the
     * text shows 100.
     */
    var percent: Int = 0
        private set

    /**
     * LayoutContainer needs a root to search; the view is its own root.
     */
    override val containerView: View = this

    var state: StressState = StressState.NO_DATA
        private set

    init {
        LayoutInflater.from(context).inflate(2131492971, this)
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    fun setPercent(percent: Float) {
        this.percent = percent.roundToInt()

        // Compares the raw float: 0.3 keeps the view shown with the under-one text while percent
        // becomes 0.
        if (percent == 0f) {
            gone()
        } else {
            show()

            containerView.findViewById<TextView>(R.id.percent).text = when {
                percent < 1 -> context.getString(2131755368)
                percent >= 100 -> {
                    percentString(context, 100)
                }
                else -> percentString(context, percent.roundToInt())
            }
        }
    }

    fun setDuration(seconds: Long) {
        duration = seconds
        if (seconds == 0L) {
            this.gone()
        } else {
            this.show()
            // Rounds to the nearest minute: 29 s gives 0.48 and so 0, the under-a-minute text; 90
            // s gives 1.5 and so 2 minutes.
            val minutes = (seconds / (60f)).roundToInt()
            containerView.findViewById<TextView>(R.id.duration).text =
                if (minutes == 0) context.lowerThanOneMinute()
                else context.timePeriodFromMins(minutes)
        }
    }

    fun setState(state: StressState) {
        this.state = state
        // Neither state has a level to show, so the view is hidden.
        if (state == StressState.CALCULATING || state == StressState.NO_DATA) {
            this@StressLevelView.gone()
        } else {
            this@StressLevelView.show()
            findViewById<TextView>(R.id.level).show()
            findViewById<TextView>(R.id.level).setText(
                when (state) {
                    StressState.VERY_HIGH -> 2131755356
                    StressState.HIGH -> 2131755352
                    StressState.MODERATE -> 2131755354
                    StressState.LIGHT -> 2131755353
                    StressState.NO_STRESS -> 2131755355
                    else -> 2131755212
                }
            )
        }
    }

    companion object

}
