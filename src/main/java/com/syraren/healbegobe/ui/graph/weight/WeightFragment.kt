/*
 * Shows a weight-tracking screen: a scrollable chart of measurements with goal levels, a goal or
 * progress panel, a list of recent weights and a list of banners. Two Moxy presenters push data in
 * through the view callbacks, and the fragment only renders that data and sends clicks back to
 * them. A few flags carry state from one callback to another: goalCannotBeAdded is set by the
 * chart init and read by the goal menu and showGoalViews, and goalReachedBannerVisible is set by
 * updateBanners and read by showGoalViews. The view binding is created in onCreateView, wired in
 * onViewCreated through bind and released in onDestroyView through unbind, and every callback
 * returns early once the binding is null.
 */
package com.syraren.healbegobe.ui.graph.weight

import com.syraren.healbegobe.presentation.viewmodel.graph.WeightGoal
import org.koin.core.annotation.KoinInternalApi
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import android.widget.Toast
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.appbar.AppBarLayout
import com.syraren.analytics.IAnalyticsService
import com.syraren.analytics.events.AnalyticsScreens
import com.syraren.healbegobe.R
import com.syraren.healbegobe.databinding.FragmentWeightBinding
import com.syraren.healbegobe.presentation.presenters.base.BasePresenter
import com.syraren.healbegobe.presentation.presenters.weight.WeightHistoryPresenter
import com.syraren.healbegobe.presentation.presenters.weight.WeightPresenter
import com.syraren.healbegobe.presentation.viewmodel.graph.Weight
import com.syraren.healbegobe.presentation.viewmodel.graph.toWeight
import com.syraren.healbegobe.presentation.views.weight.WeightHistoryView
import com.syraren.healbegobe.presentation.views.weight.WeightView
import com.syraren.healbegobe.ui.common.ActivityWindowManager
import com.syraren.healbegobe.ui.common.AppBarStateChangeListener
import com.syraren.healbegobe.ui.common.base.BaseActivity
import com.syraren.healbegobe.ui.common.base.BaseMvpFragment
import com.syraren.healbegobe.ui.common.formatter.weightDiffSpannable
import com.syraren.healbegobe.ui.common.formatter.weightSpannable
import com.syraren.healbegobe.ui.common.gone
import com.syraren.healbegobe.ui.common.setPaddings
import com.syraren.healbegobe.ui.common.tools.WindowInsetsHelper
import com.syraren.healbegobe.ui.common.tools.string
import com.syraren.healbegobe.ui.common.tools.weight.WeightBanner
import com.syraren.healbegobe.ui.common.tools.weight.WeightEventType
import com.syraren.healbegobe.ui.common.transition.scrollHorizontallyTo
import com.syraren.healbegobe.ui.graph.weight.adapters.LastWeightsAdapter
import com.syraren.healbegobe.ui.graph.weight.adapters.OccurrencesAdapter
import com.syraren.healbegobe.ui.graph.weight.adapters.OnWeightItemMenuClickListener
import com.syraren.healbesdk.business_api.user.data.WeightUnits
import com.syraren.healbesdk.models.healthdata.HDWeight
import com.syraren.healbesdk.models.healthdata.HDWeightGoal
import com.syraren.healbesdk.utils.dateutil.getDate
import java.util.Calendar
import java.util.Date
import moxy.presenter.InjectPresenter
import org.koin.android.ext.android.getKoin
import org.koin.android.ext.android.inject
import org.koin.core.qualifier.TypeQualifier
import org.koin.core.scope.Scope
import com.syraren.healbegobe.ui.common.alpha
import com.syraren.healbegobe.ui.common.formatter.formatDateWithSlashes
import com.syraren.healbegobe.ui.common.formatter.formatDayAndMonth
import com.syraren.healbesdk.utils.dateutil.currentTimestamp

/**
 * Acts as both presenters' view, as the row-menu listener for LastWeightsAdapter and as the
 * pull-to-refresh listener.
 */
class WeightFragment : BaseMvpFragment(), WeightView,
        WeightHistoryView, OnWeightItemMenuClickListener, SwipeRefreshLayout.OnRefreshListener {

    @InjectPresenter
    internal lateinit var mWeightPresenter: WeightPresenter

    @InjectPresenter
    internal lateinit var mWeightHistoryPresenter: WeightHistoryPresenter

    // Uses the hosting activity's Koin scope, or a dedicated one when there is none
    private val router: WeightRouter by lazy {
        // The scope is looked up first and created only if absent, so repeated lookups with the
        // same id share one scope.
        val koin = getKoin()
        val scopeId = (activity as? BaseActivity)?.scopeId ?: "weight_scope"
        @OptIn(KoinInternalApi::class)
        val scope = koin.getScopeOrNull(scopeId)
            ?: koin.createScope(scopeId, TypeQualifier(Scope::class))
        scope.get<WeightRouter>()
    }

    private val analytics: IAnalyticsService by inject()

    override val presenters: List<BasePresenter<*>> get() = listOf(mWeightPresenter)

    override fun onError() {

    }

    /**
     * The menu is kept so that onDestroyView can drop the reference together with the view.
     */
    override fun setMPopupMenu(distanceMenu: PopupMenu) {
        this.mPopupMenu = distanceMenu
    }

    private var mAdapter: LastWeightsAdapter? = null
    private var binding: FragmentWeightBinding? = null
    private var drawingHolder: WeightDrawingHolder? = null
    /**
     * This flag is not reset in onDestroyView, so the automatic scroll of the chart happens at
     * most once per fragment instance, even if the view is created again.
     */
    private var alreadyScroll: Boolean = false
    private var mWeightEditModule: WeightEditModule? = null
    private var mPopupMenu: PopupMenu? = null

    /**
     * Set by updateBanners when a goal-result banner is shown; showGoalViews reads it to keep the
     * setup-goal button hidden.
     */
    private var goalReachedBannerVisible = false
    /**
     * Copied from init's cannotAdd; it selects the goal menu and hides the setup-goal button.
     */
    private var goalCannotBeAdded = false
    private var alphaChangedListener: AppBarLayout.OnOffsetChangedListener? = null
    private var swipeToRefreshChangedListener: AppBarLayout.OnOffsetChangedListener? = null

    private var mOccurrencesAdapter: OccurrencesAdapter? = null

    override fun onResume() {
        super.onResume()
        // Reported on every resume, so returning to this screen logs it again.
        analytics.setCurrentScreen(WeightFragment::class.java.simpleName, AnalyticsScreens.WEIGHT_MAIN)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentWeightBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val binding = binding ?: return
        bind(binding)

        val context = view.context
        drawingHolder = WeightDrawingHolder(context)

        binding.weightRecycler.isFocusable = false

        binding.swipeRefresh.setColorSchemeResources(R.color.main_purple)
        // Shifts the refresh spinner below the toolbar; for example, a toolbar height of 56 and a
        // start offset of 10 give 66.
        val height = binding.toolbar.height
        val offsetStart = height + binding.swipeRefresh.progressViewStartOffset
        val offsetEnd = height + binding.swipeRefresh.progressViewEndOffset
        binding.swipeRefresh.setProgressViewOffset(false, offsetStart, offsetEnd)

        // The base padding and margin are read once, before any insets apply, so each inset pass
        // adds to the same baseline instead of stacking; for example, padding 16 plus a bottom
        // inset of 48 always gives 64.
        val paddingBottom = binding.lt.paddingBottom
        val marginBottom = (binding.fab.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0
        WindowInsetsHelper.attach(binding.root, applyInsets = { insets, _ ->
            this@WeightFragment.binding?.run {
                appBarLayout.setPaddings(top = insets.top)
                lt.setPaddings(bottom = insets.bottom + paddingBottom)
                val params = fab.layoutParams as ViewGroup.MarginLayoutParams
                params.bottomMargin = insets.bottom + marginBottom
                fab.layoutParams = params
            }
        })
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The edit module lives from here until onDestroy, not just as long as the view, and
        // clicks on fab before this point are ignored through the safe call.
        mWeightEditModule = WeightEditModule.create(childFragmentManager)
    }

    private fun bind(binding: FragmentWeightBinding) {
        binding.showAllButton.setOnClickListener { v -> WeightHistoryActivity.start(v.context) }
        binding.showGoalsButton.setOnClickListener { v -> WeightGoalsHistoryActivity.start(v.context) }
        binding.fab.setOnClickListener { v -> mWeightEditModule?.addWeight(v.context) }
        binding.setupGoalBtn.setOnClickListener { mWeightPresenter.createNewGoal() }
        binding.goalMore.setOnClickListener(this::onGoalMoreClick)
        // The listener is kept in a field so that unbind can remove exactly this instance from the
        // app bar.
        alphaChangedListener = alpha(binding.graphLayout).also {
            binding.appBarLayout.addOnOffsetChangedListener(it)
        }
        setSwipeToRefreshAvailable(true)
        // Pull-to-refresh is enabled only while the app bar reports EXPANDED, and disabled in
        // every other state.
        swipeToRefreshChangedListener = object : AppBarStateChangeListener() {
            override fun onStateChanged(appBarLayout: AppBarLayout, state: State) {
                setSwipeToRefreshAvailable(state == State.EXPANDED)
            }
        }.also {
            binding.appBarLayout.addOnOffsetChangedListener(it)
        }
        binding.swipeRefresh.setOnRefreshListener(this)
        binding.toolbar.setNavigationOnClickListener { activity?.finish() }
    }

    override fun onDestroyView() {
        // Adapters are detached, the drawing holder is disposed and insets are detached while the
        // binding is still set; the binding is cleared before super runs.
        binding?.apply {
            unbind(this)

            mPopupMenu = null
            weightRecycler.adapter = null
            mAdapter = null
            occurRecyclerView.adapter = null
            mOccurrencesAdapter = null
            drawingHolder?.dispose()
            drawingHolder = null
            WindowInsetsHelper.detach(root)
        }
        this.binding = null
        super.onDestroyView()
    }

    private fun unbind(binding: FragmentWeightBinding) {
        binding.showAllButton.setOnClickListener(null)
        binding.showGoalsButton.setOnClickListener(null)
        binding.fab.setOnClickListener(null)
        binding.setupGoalBtn.setOnClickListener(null)
        binding.goalMore.setOnClickListener(null)
        binding.swipeRefresh.setOnRefreshListener(null)
        binding.toolbar.setNavigationOnClickListener(null)

        alphaChangedListener?.also {
            binding.appBarLayout.removeOnOffsetChangedListener(it)
            alphaChangedListener = null
        }
        swipeToRefreshChangedListener?.also {
            binding.appBarLayout.removeOnOffsetChangedListener(it)
            swipeToRefreshChangedListener = null
        }
    }

    private fun onGoalMoreClick(v: View) {
        val popup = PopupMenu(v.context, v)
        // The menu depends on goalCannotBeAdded from the most recent init call; before any init it
        // is false, so the full options menu is shown.
        popup.inflate(if (goalCannotBeAdded) R.menu.delete_only else R.menu.weight_goal_options)
        popup.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.delete -> mWeightPresenter.cancelGoal()

                R.id.edit -> mWeightPresenter.createNewGoal()

                else -> return@setOnMenuItemClickListener false
            }
            // Returning true marks delete and edit as handled; any other item falls through with
            // false.
            true
        }
        popup.show()
        mPopupMenu = popup
    }

    override fun onRefresh() {
        // The spinner stays on until the presenter answers with onSyncRefreshSuccess or
        // onSyncRefreshFailed.
        mWeightPresenter.refreshWeights()
    }

    private fun setSwipeToRefreshAvailable(available: Boolean) {
        binding?.swipeRefresh?.isEnabled = available
    }

    override fun onSyncRefreshFailed(throwable: Throwable) {
        // If the view is already gone, no toast is shown either.
        val binding = this.binding ?: return
        binding.swipeRefresh.isRefreshing = false
        context?.also { Toast.makeText(it, R.string.an_error_occurred, Toast.LENGTH_LONG).show() }
    }

    override fun onSyncRefreshSuccess() {
        binding?.swipeRefresh?.isRefreshing = false
    }

    override fun init(
        weightGoal: HDWeightGoal?, data: List<HDWeight>,
        hasMoreWeights: Boolean, currentWeight: Double,
        fromTime: Long, toTime: Long, cannotAdd: Boolean, weightUnits: WeightUnits,
        showLevels: Boolean
    ) {
        // Stored before the binding check, so the flag stays current even when the view is gone.
        this.goalCannotBeAdded = cannotAdd
        // A missing goal is drawn like an empty one.
        val weightGoal = weightGoal ?: WeightGoal.EMPTY

        val binding = this.binding ?: return

        if (data.isNotEmpty()) {
            // The chart is rebuilt on every init call; only the scroll below is limited to once.
            binding.graph.drawable =
                drawingHolder?.getChart(data, weightGoal, fromTime, toTime)

            // Scroll the graph once so that the latest measurement is in view
            if (!alreadyScroll) {
                // Example trace with a screen width of 1080 and a last offset of 2000: since 2000
                // > 1080, the correction is 540. If the chart width is 2500, the distance to the
                // end is 500, which is at most 540, so the correction drops to 0 and the scroll
                // goes to 2000. If the width is 4000, it scrolls to 1460. A last offset below 540
                // does not scroll at all.
                var lastOffset = drawingHolder?.getLastOffset(0) ?: 0
                val maxWidth = binding.graph.drawable?.intrinsicWidth ?: binding.graph.width

                val screenWidth = ActivityWindowManager.screenWidth(binding.graph.context)
                var extraCorrect = 0

                if (lastOffset > screenWidth) {
                    extraCorrect = screenWidth / 2

                    val correctedLastOffset = maxWidth - lastOffset
                    if (correctedLastOffset <= extraCorrect) {
                        extraCorrect = 0
                    }
                }

                if (lastOffset >= screenWidth / 2) {
                    lastOffset -= extraCorrect
                    scrollHorizontallyTo(binding.hsw, lastOffset)
                }

                // Set even when no scroll was needed, so later data updates never move the user's
                // scroll position.
                alreadyScroll = true
            }
            // Levels are drawn only when a real goal exists and showLevels is true; otherwise
            // createLevels still runs with false.
            val displayLevels = !weightGoal.isEmpty() && data.isNotEmpty() && showLevels
            binding.levels.drawable = drawingHolder?.createLevels(
                data, weightGoal, weightUnits, displayLevels)
        } else {
            // With no data, the chart shows the holder's placeholder and the levels are cleared.
            binding.graph.drawable = drawingHolder?.noData
            binding.levels.drawable = null
        }

        binding.currentText.text =
                weightSpannable(context = binding.currentText.context, weight = currentWeight,
                                units = weightUnits, limit = false)

        binding.showAllButton.gone(!hasMoreWeights)
    }

    /**
     * Without an attached context the edit request is dropped.
     */
    override fun onEditClick(weightInfoEntity: HDWeight) {
        val context = context ?: return
        mWeightEditModule?.editWeight(context, weightInfoEntity)
    }

    override fun onDeleteClick(weightInfoEntity: HDWeight) {
        // Deletion goes through the history presenter, while editing stays local through the edit
        // module.
        mWeightHistoryPresenter.deleteWeightInfo(weightInfoEntity)
    }

    override fun updateBanners(occurrences: List<WeightBanner>, weightUnits: WeightUnits) {
        val binding = this.binding ?: return

        // weightUnits reaches the adapter only when it is created; later calls pass only the new
        // banner list to setData.
        if (mOccurrencesAdapter == null) {
            mOccurrencesAdapter = OccurrencesAdapter(occurrences, weightUnits, router).also {
                binding.occurRecyclerView.adapter = it
            }
        } else {
            mOccurrencesAdapter?.setData(occurrences)
        }

        val types = arrayListOf<WeightEventType>().apply {
            occurrences.forEach { add(it.type) }
        }
        // Any one of the three goal-result events sets the flag and hides the setup-goal button.
        // When none is present, the flag is cleared but the button is not shown again here;
        // showGoalViews decides that.
        goalReachedBannerVisible = if (types.contains(WeightEventType.GOAL_REACHED) ||
            types.contains(WeightEventType.GOAL_IS_DIFFICULT) ||
            types.contains(WeightEventType.GOAL_NOT_REACHED)) {
            binding.setupGoalBtn.gone()
            true
        } else false
        binding.lt.requestLayout()
    }

    override fun showGoalData(currentWeight: Double, weightGoal: HDWeightGoal?, weightUnits: WeightUnits) {
        val binding = this.binding ?: return
        val weightGoal = weightGoal ?: WeightGoal.EMPTY

        with(binding) {
            byDateText.text = byDateText.context.string(R.string.by_,
                binding.byDateText.context.formatDayAndMonth(getDate(weightGoal.goalDate)))
            byText.text = weightSpannable(byText.context, weightGoal.goalWeight, weightUnits, true)
            sinceText.text = sinceText.context.string(R.string.since_,
                binding.sinceText.context.formatDayAndMonth(getDate(weightGoal.startDate)))
        }

        // Progress is measured from the goal's start weight; for example, current 72.5 and start
        // 75.0 give -2.5 and the down icon.
        val diff = currentWeight - weightGoal.startWeight
        binding.progressValText.text =
            weightDiffSpannable(binding.progressValText.context, diff, weightUnits)
        binding.icProgress.setImageResource(when {
            diff == 0.0 -> R.drawable.ic_weight_normal
            diff > 0.0 -> R.drawable.ic_weight_up
            else -> R.drawable.ic_weight_down
        })
    }

    override fun showNoGoalData(currentWeight: Double, data: List<HDWeight>, weightUnits: WeightUnits) {
        // The first and last entries of data, in the order given, are the start and end points;
        // with an empty list both weights fall back to currentWeight and the date falls back to
        // now.
        val weightStart = data.firstOrNull()
        val weightEnd = data.lastOrNull()
        val weightTime = weightStart?.measurementTime ?: currentTimestamp
        val date = getDate(weightTime)
        val c1 = Calendar.getInstance().apply {
            time = date
        }
        val c2 = Calendar.getInstance().apply {
            time = Date()
        }

        // The start date shows day and month in the current calendar year and a slash-separated
        // date for any other year.
        val isCurrentYear = c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
        // The dates are computed before this check, but nothing is written once the view is gone.
        val binding = this.binding ?: return

        val dateText = if (isCurrentYear) {
            binding.sinceText.context.formatDayAndMonth(date)
        } else {
            binding.sinceText.context.formatDateWithSlashes(date)
        }
        binding.sinceText.text = binding.sinceText.context
            .string(R.string.since_, dateText)

        // Example: a first weight of 80.0 and a last weight of 78.0 give -2.0 and the down icon; a
        // single entry gives 0.0 and the normal icon.
        val diff = (weightEnd?.weight ?: currentWeight) - (weightStart?.weight ?: currentWeight)
        binding.progressValText.text =
            weightDiffSpannable(binding.progressValText.context, diff, weightUnits)
        binding.icProgress.setImageResource(when {
            diff == 0.0 -> R.drawable.ic_weight_normal
            diff > 0.0 -> R.drawable.ic_weight_up
            else -> R.drawable.ic_weight_down
        })
    }

    override fun showGoalViews(hasGoal: Boolean, hasWeights: Boolean, hideProgress: Boolean) {
        val binding = this.binding ?: return

        with(binding) {
            goalHeader.gone(!hasGoal)
            byLt.gone(!hasGoal)
            progressLt.gone(hideProgress)
            // The setup-goal button is hidden when a goal exists, when adding a goal is not
            // allowed, or when a goal-result banner is visible, so these flags must be set before
            // this call.
            setupGoalBtn.gone(hasGoal || goalCannotBeAdded || goalReachedBannerVisible)
            // The divider is hidden only when there is no goal and the progress block is hidden
            // too.
            divider2.gone(!hasGoal && hideProgress)
            weightData.gone(hideProgress)
        }
    }

    override fun showGoalsHistoryButton(hasGoals: Boolean) {
        binding?.showGoalsLt.gone(!hasGoals)
    }

    override fun init(weights: List<HDWeight>, weightUnits: WeightUnits) {
        // An empty list returns early only when no adapter exists; an existing adapter is cleared.
        if (weights.isEmpty() && binding?.weightRecycler?.adapter == null) return

        val items = arrayListOf<Weight>().apply {
            // Entries that are already Weight are reused as they are; the others are converted
            // with toWeight.
            weights.forEach { add(it as? Weight ?: it.toWeight()) }
        }
        val binding = this.binding ?: return

        if (binding.weightRecycler.adapter == null) {
            // On the first non-empty call the adapter is created directly; later calls update it
            // instead of replacing it.
            binding.weightRecycler.adapter = LastWeightsAdapter(items, weightUnits, this)
        } else {
            // The update is posted to the recycler's message queue, and the adapter is read again
            // when it runs, so it applies only if it is still a LastWeightsAdapter.
            binding.weightRecycler.post {
                val adapter = binding.weightRecycler.adapter
                if (adapter is LastWeightsAdapter) {
                    adapter.setData(items, weightUnits)
                }
            }
        }
    }

    override fun onDestroy() {
        // Released here, to match its creation in onActivityCreated, rather than together with the
        // view.
        mWeightEditModule?.onDestroy()
        mWeightEditModule = null
        super.onDestroy()
    }
}
