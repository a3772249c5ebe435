/*
 * Shows three goal plans as clickable cards and forwards clicks, confirm, cancel and back presses
 * to SelectPlanIntroPresenter. The presenter calls back through SelectPlanView to redraw the
 * screen: selectPlan swaps card backgrounds and icons, init writes each plan's duration text in
 * one shared unit, and showSaving and showCancelSaving swap buttons for progress views. The
 * binding and the cached drawables exist only from onCreateView and onViewCreated until
 * onDestroyView. Every view callback checks the binding first, so calls outside that window do
 * nothing.
 */
package com.syraren.healbegobe.ui.graph.weight.weight_intro_fragments

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.core.view.updateLayoutParams
import com.syraren.analytics.IAnalyticsService
import com.syraren.analytics.events.AnalyticsScreens
import com.syraren.healbegobe.R
import com.syraren.healbegobe.databinding.FragmentWeightIntroSelectPlanBinding
import com.syraren.healbegobe.presentation.presenters.base.BasePresenter
import com.syraren.healbegobe.presentation.presenters.weight.SelectPlanIntroPresenter
import com.syraren.healbegobe.presentation.views.weight.SelectPlanView
import com.syraren.healbegobe.ui.common.base.BaseMvpFragment
import com.syraren.healbegobe.ui.common.formatter.PeriodUnits
import com.syraren.healbegobe.ui.common.tools.WindowInsetsHelper
import com.syraren.healbesdk.models.healthdata.GoalPlan
import kotlin.math.roundToInt
import moxy.presenter.InjectPresenter
import org.koin.android.ext.android.inject
import com.syraren.healbegobe.ui.common.formatter.weightTimePeriod
import com.syraren.healbegobe.ui.common.hide
import com.syraren.healbegobe.ui.common.tools.string

class SelectPlanIntroFragment : BaseMvpFragment(), SelectPlanView {

    @InjectPresenter
    internal lateinit var presenter: SelectPlanIntroPresenter

    private val analytics by inject<IAnalyticsService>()

    /**
     * Non-null only between onCreateView and onDestroyView; the callbacks below read it through a
     * null check.
     */
    private var binding: FragmentWeightIntroSelectPlanBinding? = null

    /**
     * Card backgrounds and per-plan icons. loadIcons sets them once per view, cleanIcons drops
     * them, and selectPlan picks from them.
     */
    private var mSelected: Drawable? = null
    private var mNotSelected: Drawable? = null
    private var mIcLazyActive: Drawable? = null
    private var mIcLazyDisabled: Drawable? = null
    private var mIcComfortableActive: Drawable? = null
    private var mIcComfortableDisabled: Drawable? = null
    private var mIcExtremeActive: Drawable? = null
    private var mIcExtremeDisabled: Drawable? = null

    override fun onResume() {
        super.onResume()
        // Reports the screen on every resume, including returns from screens opened on top.
        analytics.setCurrentScreen(SelectPlanIntroFragment::class.java.simpleName, AnalyticsScreens.SELECT_PLAN_INTRO)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentWeightIntroSelectPlanBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // selectPlan reads these fields, so they are loaded before the click listeners can reach
        // the presenter.
        loadIcons(view)
        val binding = binding ?: return
        bind(binding)

        // The XML margins are read once, before any insets arrive, so each insets pass sets base
        // plus inset instead of adding to a margin that was already shifted.
        val titleDefaultTopMargin = (binding.title.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
        val buttonDefaultBottomMarginMargin = (binding.cancelBtn.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0

        // Shift the title and the cancel button by the system bar insets on top of their layout margins
        WindowInsetsHelper.attach(binding.root, applyInsets = { systemBarsInsets, _ ->
            this.binding?.run {
                title.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                    topMargin = systemBarsInsets.top + titleDefaultTopMargin
                }
                cancelBtn.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                    bottomMargin = systemBarsInsets.bottom + buttonDefaultBottomMarginMargin
                }
            }
        })
    }

    private fun loadIcons(view: View) {
        mSelected = ContextCompat.getDrawable(view.context, R.drawable.background_plan_selected)
        mNotSelected = ContextCompat.getDrawable(view.context, R.drawable.background_plan_unselected)
        mIcLazyActive = ContextCompat.getDrawable(view.context, R.drawable.img_lazy_active)
        mIcLazyDisabled = ContextCompat.getDrawable(view.context, R.drawable.img_lazy_disabled)
        mIcComfortableActive = ContextCompat.getDrawable(view.context, R.drawable.img_comfortable_active)
        mIcComfortableDisabled = ContextCompat.getDrawable(view.context, R.drawable.img_comfortable_disabled)
        mIcExtremeActive = ContextCompat.getDrawable(view.context, R.drawable.img_extreme_active)
        mIcExtremeDisabled = ContextCompat.getDrawable(view.context, R.drawable.img_extreme_disabled)
    }

    private fun bind(binding: FragmentWeightIntroSelectPlanBinding) {
        // Clicks only notify the presenter; the card highlight comes back later through
        // selectPlan.
        binding.lazyLt.setOnClickListener { presenter.selectPlan(GoalPlan.LAZY) }
        binding.comfortableLt.setOnClickListener { presenter.selectPlan(GoalPlan.COMFORTABLE) }
        binding.extremelyLt.setOnClickListener { presenter.selectPlan(GoalPlan.EXTREME) }
        binding.buttonConfirm.setOnClickListener { presenter.savePlan() }
        binding.cancelBtn.setOnClickListener { presenter.cancel() }
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Registered with viewLifecycleOwner, so the callback is removed along with the view.
        // While it is enabled, back presses go to presenter.goBack instead of the default
        // handling.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner,
                object : OnBackPressedCallback(true) {
                    override fun handleOnBackPressed() {
                        presenter.goBack()
                    }
                })
    }

    override fun onDestroyView() {
        binding?.run {
            // Listeners are cleared and insets detached while root is still reachable, before the
            // binding is nulled.
            unbind(this)
            WindowInsetsHelper.detach(root)
        }
        binding = null
        cleanIcons()
        super.onDestroyView()
    }

    private fun unbind(binding: FragmentWeightIntroSelectPlanBinding) {
        binding.lazyLt.setOnClickListener(null)
        binding.comfortableLt.setOnClickListener(null)
        binding.extremelyLt.setOnClickListener(null)
        binding.buttonConfirm.setOnClickListener(null)
        binding.cancelBtn.setOnClickListener(null)
    }

    private fun cleanIcons() {
        mSelected = null
        mNotSelected = null
        mIcLazyActive = null
        mIcLazyDisabled = null
        mIcComfortableActive = null
        mIcComfortableDisabled = null
        mIcExtremeActive = null
        mIcExtremeDisabled = null
    }

    override fun selectPlan(plan: GoalPlan) {
        binding?.run {
            // When plan is one of these three values, exactly one card gets the selected look; any
            // other plan leaves all three unselected.
            lazyLt.background = if (plan == GoalPlan.LAZY) mSelected else mNotSelected
            lazyIc.setImageDrawable(if (plan == GoalPlan.LAZY) mIcLazyActive else mIcLazyDisabled)

            comfortableLt.background = if (plan == GoalPlan.COMFORTABLE) mSelected else mNotSelected
            comfortableIc.setImageDrawable(if (plan == GoalPlan.COMFORTABLE) mIcComfortableActive else mIcComfortableDisabled)

            extremelyLt.background = if (plan == GoalPlan.EXTREME) mSelected else mNotSelected
            extremeIc.setImageDrawable(if (plan == GoalPlan.EXTREME) mIcExtremeActive else mIcExtremeDisabled)
        }
    }

    override fun init(lazyDuration: Long, comfortableDuration: Long, extremelyDuration: Long) {
        val context = context ?: return
        // The unit is chosen from extremelyDuration and then refined so the three texts stay
        // distinguishable, and all three texts share that unit.
        val units  = getMinPeriodUnits(extremelyDuration, listOf(
                lazyDuration, comfortableDuration, extremelyDuration))

        // Returns if the view is already gone; the !! below relies on this check.
        binding ?: return
        binding!!.run {
            lazyDesc.text = context.string(R.string.lazy_desc,
                    context.weightTimePeriod(lazyDuration, units))
            comfortableDesc.text = context.string(R.string.comfortable_desc,
                    context.weightTimePeriod(comfortableDuration, units))
            extremelyDesc.text = context.string(R.string.extreme_desc,
                    context.weightTimePeriod(extremelyDuration, units))
        }
    }

    /**
     * Starts from the coarse unit for max. DAYS cannot be refined any further, so it is returned
     * as is.
     */
    private fun getMinPeriodUnits(max: Long, durations: List<Long>) = getDurationUnits(max).let { units ->
        if (units != PeriodUnits.DAYS) {
            getMinPeriodUnits(units, durations)
        } else {
            units
        }
    }

    // Steps down to finer units until every duration gives a distinct rounded value
    private fun getMinPeriodUnits(units: PeriodUnits, durations: List<Long>): PeriodUnits {
        var result = units
        // Example: for 90, 60 and 45 days in WEEKS, the rounded values are 13, 9 and 6
        // (90/7≈12.86). They are distinct, so WEEKS is kept. For 29 and 31 days, both round to 4
        // weeks, which forces another step.
        while (result != PeriodUnits.DAYS
                && durations.asSequence()
                        .map { getDuration(it, result) }
                        .distinct().count()
                != durations.size) {
            // Moves to the constant declared just before result. The loop ends once DAYS is
            // reached or all rounded values differ.
            result = PeriodUnits.values()[result.ordinal - 1]
        }
        return result
    }

    /**
     * Converts seconds to days as a float, then applies thresholds. For example, 27.5 days gives
     * DAYS, 30 days (2,592,000 s) gives WEEKS and 60 days gives MONTHS.
     */
    private fun getDurationUnits(seconds: Long) = (seconds / 86400f)
            .let { days ->
                when {
                    days < 28 -> PeriodUnits.DAYS
                    days < 58 -> PeriodUnits.WEEKS
                    else -> PeriodUnits.MONTHS
                }
            }

    /**
     * Rounds the day count to the nearest whole unit, using days/7 for weeks and days/30 for
     * months; for example, 45 days becomes 1.5 months and rounds to 2. The unit is paired with the
     * number, but each pass uses a single unit, so distinct effectively compares the numbers.
     */
    private fun getDuration(seconds: Long, converTo: PeriodUnits) = (seconds / 86400f)
            .let { days ->
                when (converTo) {
                    PeriodUnits.DAYS -> days.roundToInt() to PeriodUnits.DAYS
                    PeriodUnits.WEEKS -> (days / 7).roundToInt() to PeriodUnits.WEEKS
                    else -> (days / 30).roundToInt() to PeriodUnits.MONTHS
                }
            }


    override fun showSaving(isSaving: Boolean) {
        binding?.run {
            // The confirm button and its spinner get opposite flags, so one replaces the other.
            // Cancel is disabled for the length of the save.
            buttonConfirm.hide(isSaving)
            confirmProgress.hide(!isSaving)
            cancelBtn.isEnabled = !isSaving
        }
    }

    override fun showCancelSaving(isSaving: Boolean) {
        binding?.run {
            // Mirrors showSaving for the cancel path: cancel swaps with its own spinner and
            // confirm is locked.
            cancelBtn.hide(isSaving)
            cancelProgress.hide(!isSaving)
            buttonConfirm.isEnabled = !isSaving
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The presenter stores its state before the fragment's own state is written.
        presenter.saveState()
        super.onSaveInstanceState(outState)
    }

    /**
     * Returns this fragment's only presenter as a one-element list.
     */
    override val presenters: List<BasePresenter<*>> get() = listOf(presenter)
}
