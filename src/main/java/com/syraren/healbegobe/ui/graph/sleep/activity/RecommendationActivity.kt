/*
 * Shows a sleep recommendation as a three-part chart and text rows: base duration, the addition
 * from the last day's activity and the addition from the last day's stress, plus a description of
 * the age-based hour range. onCreate inflates the layout, sets the chart colours and applies
 * window insets. The injected presenter then calls init with the recommendation container and the
 * user's age. onDestroy undoes the listener and inset wiring only if onCreate got as far as
 * creating the binding.
 */
package com.syraren.healbegobe.ui.graph.sleep.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.TypefaceSpan
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import com.syraren.healbegobe.R
import com.syraren.healbegobe.databinding.ActivitySleepRecomendationsBinding
import com.syraren.healbegobe.presentation.presenters.RecommendationPresenter
import com.syraren.healbegobe.presentation.views.RecommendationsView
import com.syraren.healbegobe.ui.common.base.BaseActivity
import com.syraren.healbegobe.ui.common.gone
import com.syraren.healbegobe.ui.common.setPaddings
import com.syraren.healbegobe.ui.common.tools.WindowInsetsHelper
import com.syraren.healbegobe.ui.common.tools.quantityString
import com.syraren.healbegobe.ui.common.tools.string
import com.syraren.healbegobe.ui.graph.sleep.SleepRecommendationsConstants
import com.syraren.healbesdk.business_api.healthdata.Container
import com.syraren.healbesdk.business_api.healthdata.data.sleep.SleepRecommendations
import moxy.presenter.InjectPresenter
import com.syraren.healbegobe.ui.common.formatter.minutesSpannable

class RecommendationActivity : BaseActivity(), RecommendationsView {
    private lateinit var binding: ActivitySleepRecomendationsBinding

    @InjectPresenter
    lateinit var mPresenter: RecommendationPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Returning here leaves binding uninitialized, which is why onDestroy checks isInitialized
        // before touching it.
        if (!sdkInitialized) {
            return
        }
        val binding = ActivitySleepRecomendationsBinding.inflate(layoutInflater)
        this.binding = binding
        setContentView(binding.root)

        // The colour order matches the value order passed in init: base in blue, activity in
        // purple, stress in orange.
        binding.chart.setColors(intArrayOf(
                ContextCompat.getColor(this, R.color.main_sleep_blue),
                ContextCompat.getColor(this, R.color.main_purple),
                ContextCompat.getColor(this, R.color.secondary_stress_orange)
        ))
        binding.toolbar.setNavigationOnClickListener { finish() }

        TextViewCompat.setAutoSizeTextTypeWithDefaults(binding.duration, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM)
        // The padding is read once, so each inset pass recomputes from it instead of adding to
        // itself. For example, 16 plus an inset of 48 always gives 64, however often insets are
        // applied.
        val originalPaddingBottom = binding.scrollView.paddingBottom
        WindowInsetsHelper.attach(binding.root, applyInsets = { insets, _ ->
            binding.appBarLayout.setPaddings(top = insets.top)
            binding.scrollView.setPaddings(bottom = originalPaddingBottom + insets.bottom)
        })
    }

    /**
     * Clears the toolbar listener and detaches the insets helper only when onCreate inflated the
     * layout.
     */
    override fun onDestroy() {
        if (::binding.isInitialized) {
            binding.toolbar.setNavigationOnClickListener(null)
            WindowInsetsHelper.detach(binding.root)
        }
        super.onDestroy()
    }

    /**
     * Fills the chart, the total and the per-part rows from the recommendation, then builds the
     * description from the min and max hours for the given age.
     */
    override fun init(sleepRecommendations: Container<SleepRecommendations>, age: Int) {
        // finish() only schedules closing, so the method carries on; it returns early when get()
        // gives null, before any view is touched.
        if (sleepRecommendations.isEmpty) finish()
        val response = sleepRecommendations.get() ?: return

        val activityAddition = response.lastDayActivity
        val stressAddition = response.lastDayStress
        val baseDuration = response.baseDuration

        binding.chart.setValues(floatArrayOf(
                baseDuration.toFloat(),
                activityAddition.toFloat(),
                stressAddition.toFloat()))
        binding.chart.startAnimation()

        // The total is taken from the response as given, not summed from the three parts shown
        // below it.
        val minutes = response.recommendedSleepDuration
        binding.duration.text = this.minutesSpannable(minutes)

        // The "+ " prefix is set in a medium typeface and put in front of the activity and stress
        // additions, but not the base row.
        val plus = SpannableString("+ ")
        plus.setSpan(TypefaceSpan("sans-serif-medium"), 0, plus.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

        binding.baseDuration.text = this.minutesSpannable(baseDuration)
        binding.activityDuration.text = TextUtils.concat(plus, this.minutesSpannable(activityAddition))
        binding.stressDuration.text = TextUtils.concat(plus, this.minutesSpannable(stressAddition))

        // Each row's zero test is passed to gone, so a part with zero minutes is treated apart
        // from the others.
        binding.baseLt.gone(baseDuration == 0)
        binding.activityLt.gone(activityAddition == 0)
        binding.stressLt.gone(stressAddition == 0)

        // For age 30 the bounds are 5 and 11, and the plural form of "hours" is chosen for 11, the
        // max.
        binding.desc.text = string(
                R.string.recommendation_desc,
                SleepRecommendationsConstants.getRecommendedMin(age),
                SleepRecommendationsConstants.getRecommendedMax(age),
                quantityString(R.plurals.hours, SleepRecommendationsConstants.getRecommendedMax(age))
        )
    }

    companion object {
        /**
         * Opens the screen with no extras, so all data comes through the presenter's call to init.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, RecommendationActivity::class.java))
        }
    }
}
