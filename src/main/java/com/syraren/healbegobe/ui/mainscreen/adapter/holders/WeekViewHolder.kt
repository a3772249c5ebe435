/*
 * Hosts the week report as a horizontally paged list inside the dashboard. A nested RecyclerView
 * with a PagerSnapHelper shows WeekGraphAdapter pages. When a swipe starts settling, the scroll
 * listener saves the target page in the PagingProvider under the week's weeksBack value and logs
 * an analytics event for that page type. setWeek fills the header and adapter, then scrolls back
 * to the page saved for that week, so a rebound holder returns to the page last viewed.
 */
package com.syraren.healbegobe.ui.mainscreen.adapter.holders

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import com.syraren.analytics.Analytics
import com.syraren.analytics.events.AnalyticsEvents
import com.syraren.healbegobe.R
import com.syraren.healbegobe.databinding.DashboardWeekLayoutBinding
import com.syraren.healbegobe.ui.common.components.pager.LinePagerIndicatorDecoration
import com.syraren.healbegobe.ui.common.formatter.formatLastSevenDays
import com.syraren.healbegobe.ui.mainscreen.adapter.DashboardAdapter
import com.syraren.healbegobe.ui.mainscreen.adapter.DashboardClickListener
import com.syraren.healbegobe.ui.mainscreen.data.WeekReportData
import com.syraren.healbegobe.ui.mainscreen.week.WeekGraphAdapter

import java.lang.ref.WeakReference

class WeekViewHolder(
    private val binding: DashboardWeekLayoutBinding,
    dashboardClickListener: DashboardClickListener,
    pagingProvider: DashboardAdapter.PagingProvider
) : RecyclerView.ViewHolder(binding.root) {

    private val linearLayoutManager =
        LinearLayoutManager(binding.root.context, RecyclerView.HORIZONTAL, false)

    /**
     * Both references start empty and are filled by init from the constructor arguments; a
     * collected provider or listener turns saving, restoring and taps into no-ops.
     */
    private var pagingProvider = WeakReference<DashboardAdapter.PagingProvider?>(null)
    private var listenerWeakReference = WeakReference<DashboardClickListener?>(null)
    private val adapter = WeekGraphAdapter()

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        // Only the last horizontal delta is kept; its sign decides which visible edge counts as
        // the target page.
        private var dx = 0

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            this.dx = dx
        }

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            // Saving at SETTLING records the target as soon as the snap animation starts, before
            // the scroll goes idle.
            if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                itemPosition.takeIf { it != RecyclerView.NO_POSITION }?.let {
                    // With no week set yet, the page is stored under key 0.
                    this@WeekViewHolder.pagingProvider.get()?.putPage(week?.weeksBack ?: 0, it)
                    analyticsLog(it)
                }
            }
        }

        // Page the pager is settling on, depending on the last scroll direction
        private val itemPosition: Int
            get() = if (dx > 0) {
                // For example, with pages 2 and 3 both partly visible after a forward swipe (dx >
                // 0), page 3 is taken; a backward swipe takes page 2.
                linearLayoutManager.findLastVisibleItemPosition()
            } else {
                linearLayoutManager.findFirstVisibleItemPosition()
            }
    }

    /**
     * No event is sent when the adapter has no week type for the position.
     */
    private fun analyticsLog(pos: Int) {
        adapter.getWeekType(pos)?.let {
            Analytics.logEvent(
                AnalyticsEvents.WEEK_REPORT_SHOWN,
                mapOf("item_id" to it.analyticsKey)
            )
        }
    }

    init {
        setPagingProvider(pagingProvider)
        setListener(dashboardClickListener)
        binding.summaryPager.apply {
            this.adapter = this@WeekViewHolder.adapter
            layoutManager = linearLayoutManager
            // Snapping makes each fling stop on exactly one page, so the first or last visible
            // position is the page being settled on.
            PagerSnapHelper().attachToRecyclerView(this)
            addOnScrollListener(scrollListener)
            addItemDecoration(LinePagerIndicatorDecoration())
        }
        binding.showAllButton.setOnClickListener {
            listenerWeakReference.get()?.onWeekReportClicked()
        }
    }

    fun setPagingProvider(pagingProvider: DashboardAdapter.PagingProvider) {
        this.pagingProvider = WeakReference(pagingProvider)
    }

    fun setListener(listener: DashboardClickListener) {
        listenerWeakReference = WeakReference(listener)
    }

    private fun setHeader() {
        binding.apply {
            titleText.text = root.context.getString(R.string.week_report)
            dateText.text =
                itemView.context.formatLastSevenDays()
        }

    }

    /**
     * Read by the scroll listener to find the weeksBack key when saving the current page.
     */
    private var week: WeekReportData? = null

    fun setWeek(week: WeekReportData) {
        this.week = week
        setHeader()
        adapter.setWeek(week)
        refreshIndicator()
    }

    /**
     * Without a provider the pager keeps its current position; scrollToPosition jumps to the saved
     * page without animation.
     */
    private fun refreshIndicator() {
        val timeProvider = pagingProvider.get()
        if (timeProvider != null) {
            // Looked up under the same weeksBack key the page is saved under.
            val position = week?.weeksBack ?: 0
            val page = timeProvider.getPage(position)
            binding.summaryPager.scrollToPosition(page)
        }
    }
}
