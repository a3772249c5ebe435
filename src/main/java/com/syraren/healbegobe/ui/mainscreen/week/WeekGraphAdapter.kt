/*
 * Feeds a RecyclerView with one page per metric present in a WeekReportData. setWeek stores the
 * report and rebuilds a position-to-Page map, which getItemCount, getItemViewType and getWeekType
 * read. onCreateViewHolder then inflates the binding for that Page's type. onBindViewHolder hands
 * the matching summary list, the weeksBack value and the wearing hours to the holder. Click and
 * long-click listeners log an analytics tap while a holder is attached and are removed on detach.
 */
package com.syraren.healbegobe.ui.mainscreen.week

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.syraren.analytics.Analytics
import com.syraren.analytics.events.AnalyticsEvents
import com.syraren.healbegobe.databinding.PagerWeekActivityBinding
import com.syraren.healbegobe.databinding.PagerWeekEnergyBinding
import com.syraren.healbegobe.databinding.PagerWeekHeartBinding
import com.syraren.healbegobe.databinding.PagerWeekHydrationBinding
import com.syraren.healbegobe.databinding.PagerWeekIntakeBinding
import com.syraren.healbegobe.databinding.PagerWeekNeuroBinding
import com.syraren.healbegobe.databinding.PagerWeekSleepBinding
import com.syraren.healbegobe.databinding.PagerWeekStressBinding
import com.syraren.healbegobe.ui.mainscreen.data.WeekReportData
import com.syraren.healbegobe.ui.mainscreen.week.holders.WeekActivityViewHolder
import com.syraren.healbegobe.ui.mainscreen.week.holders.WeekEnergyViewHolder
import com.syraren.healbegobe.ui.mainscreen.week.holders.WeekHeartViewHolder
import com.syraren.healbegobe.ui.mainscreen.week.holders.WeekHydrationViewHolder
import com.syraren.healbegobe.ui.mainscreen.week.holders.WeekIntakeViewHolder
import com.syraren.healbegobe.ui.mainscreen.week.holders.WeekNeuroViewHolder
import com.syraren.healbegobe.ui.mainscreen.week.holders.WeekPageViewHolder
import com.syraren.healbegobe.ui.mainscreen.week.holders.WeekSleepViewHolder
import com.syraren.healbegobe.ui.mainscreen.week.holders.WeekStressViewHolder
import com.syraren.healbesdk.business_api.user.data.DistanceUnits

class WeekGraphAdapter : RecyclerView.Adapter<WeekPageViewHolder<*>>() {
    /**
     * Maps adapter position to Page; only refreshPosMap fills it, with keys 0 until size, so
     * positions stay contiguous.
     */
    private val posMap: MutableMap<Int, Page> = LinkedHashMap()
    /**
     * Item count, kept equal to the number of entries refreshPosMap put in posMap.
     */
    private var size = 0
    /**
     * Null until setWeek is called, or after setWeek(null); every read below falls back to empty
     * lists, 0 or KM.
     */
    private var week: WeekReportData? = null

    /**
     * Changing the report only through here keeps posMap and size in step with week before
     * RecyclerView asks for counts or view types.
     */
    fun setWeek(week: WeekReportData?) {
        this.week = week
        refreshPosMap()
        notifyDataSetChanged()
    }

    /**
     * Assigns positions in a fixed order, skipping absent metrics. For example, only intake,
     * hydration and sleep present gives 0→INTAKE, 1→HYDRATION, 2→SLEEP and size 3. BET comes
     * before STRESS here, unlike the order of the enum's type numbers.
     */
    private fun refreshPosMap() {
        // Clearing first drops pages from the previous report that the new one lacks.
        posMap.clear()

        var pos = 0
        // With a null week no page is added and size ends at 0.
        week?.let {
            if (it.isEnergyPresents) {
                posMap[pos] = Page.ENERGY
                ++pos
            }
            if (it.isIntakePresents) {
                posMap[pos] = Page.INTAKE
                ++pos
            }
            if (it.isActivityPresents) {
                posMap[pos] = Page.ACTIVITY
                ++pos
            }
            if (it.isHeartPresents) {
                posMap[pos] = Page.PULSE
                ++pos
            }
            if (it.isHydrationPresents) {
                posMap[pos] = Page.HYDRATION
                ++pos
            }
            if (it.isBetPresented) {
                posMap[pos] = Page.BET
                ++pos
            }
            if (it.isStressPresents) {
                posMap[pos] = Page.STRESS
                ++pos
            }
            if (it.isSleepPresents) {
                posMap[pos] = Page.SLEEP
                ++pos
            }
        }
        size = pos
    }

    /**
     * Returns null for any position outside 0 until size.
     */
    fun getWeekType(pos: Int): Page? {
        return posMap[pos]
    }

    /**
     * viewType comes from getItemViewType, so it is a Page.type; the -1 of an unmapped position
     * reaches the else branch and throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WeekPageViewHolder<*> {
        return when {
            viewType == Page.ENERGY.type -> WeekEnergyViewHolder(PagerWeekEnergyBinding.inflate(LayoutInflater.from(parent.context), parent, false))
            viewType == Page.INTAKE.type -> WeekIntakeViewHolder(PagerWeekIntakeBinding.inflate(LayoutInflater.from(parent.context), parent, false))
            // Distance units are read from week when the holder is created; a holder can outlive a
            // later setWeek, so onBindViewHolder sets them again.
            viewType == Page.ACTIVITY.type -> WeekActivityViewHolder(PagerWeekActivityBinding.inflate(LayoutInflater.from(parent.context), parent, false), week?.distanceUnits ?: DistanceUnits.KM)
            viewType == Page.PULSE.type -> WeekHeartViewHolder(PagerWeekHeartBinding.inflate(LayoutInflater.from(parent.context), parent, false))
            viewType == Page.HYDRATION.type -> WeekHydrationViewHolder(PagerWeekHydrationBinding.inflate(LayoutInflater.from(parent.context), parent, false))
            viewType == Page.SLEEP.type -> WeekSleepViewHolder(PagerWeekSleepBinding.inflate(LayoutInflater.from(parent.context), parent, false))
            viewType == Page.BET.type -> WeekNeuroViewHolder(PagerWeekNeuroBinding.inflate(LayoutInflater.from(parent.context), parent, false))
            viewType == Page.STRESS.type -> WeekStressViewHolder(PagerWeekStressBinding.inflate(LayoutInflater.from(parent.context), parent, false))
            else -> throw IllegalStateException("unknown view type")
        }
    }

    override fun onBindViewHolder(holder: WeekPageViewHolder<*>, pos: Int) {
        // These defaults let binding proceed even when week is null.
        val refDate = week?.weeksBack ?: 0
        val wearingRanges = week?.hoursOfWearing ?: listOf()

        // Dispatch goes by the holder's view type rather than by pos, so each cast below matches
        // the class built in onCreateViewHolder for that type.
        val viewType = holder.itemViewType
        // Energy, intake and activity pages are all given energySummaries.
        if (viewType == Page.ENERGY.type) {
            (holder as WeekEnergyViewHolder)
                .setWeekSummaries(week?.energySummaries ?: listOf(), refDate, wearingRanges)
        } else if (viewType == Page.INTAKE.type) {
            (holder as WeekIntakeViewHolder)
                .setWeekSummaries(week?.energySummaries ?: listOf(), refDate, wearingRanges)
        } else if (viewType == Page.ACTIVITY.type) {
            (holder as WeekActivityViewHolder)
                .setWeekSummaries(week?.energySummaries ?: listOf(), refDate, wearingRanges)
            holder.setDistanceUnits(week?.distanceUnits ?: DistanceUnits.KM)
        } else if (viewType == Page.PULSE.type) {
            (holder as WeekHeartViewHolder)
                .setWeekSummaries(week?.heartSummaries ?: listOf(), refDate, wearingRanges)
        } else if (viewType == Page.HYDRATION.type) {
            (holder as WeekHydrationViewHolder)
                .setWeekSummaries(week?.hydrationSummaries ?: listOf(), refDate, wearingRanges)
        } else if (viewType == Page.SLEEP.type) {
            (holder as WeekSleepViewHolder)
                .setWeekSummaries(week?.sleepSummaries ?: listOf(), refDate, wearingRanges)
        } else if (viewType == Page.BET.type) {
            (holder as WeekNeuroViewHolder)
                .setWeekSummaries(week?.betSummaries ?: listOf(), refDate, wearingRanges)
        } else if (viewType == Page.STRESS.type) {
            (holder as WeekStressViewHolder)
                .setWeekSummaries(week?.stressSummaries ?: listOf(), refDate, wearingRanges)
        }
    }

    /**
     * Listeners are set on each attach and cleared on detach, so only items currently in the
     * window log taps.
     */
    override fun onViewAttachedToWindow(holder: WeekPageViewHolder<*>) {
        holder.itemView.setOnClickListener {
            Analytics.logEvent(AnalyticsEvents.WEEK_REPORT_TAP, mapOf("item_id" to holder.analyticsType))
        }
        holder.itemView.setOnLongClickListener {
            Analytics.logEvent(AnalyticsEvents.WEEK_REPORT_TAP, mapOf("item_id" to holder.analyticsType))
            // Returning false leaves the long press unconsumed.
            false
        }
    }

    override fun onViewDetachedFromWindow(holder: WeekPageViewHolder<*>) {
        holder.itemView.setOnClickListener(null)
        holder.itemView.setOnLongClickListener(null)
    }

    /**
     * Gives -1 for any position missing from posMap, which onCreateViewHolder rejects.
     */
    override fun getItemViewType(position: Int): Int = posMap[position]?.type ?: -1

    override fun getItemCount(): Int = size

    /**
     * type is the view type id and must stay unique per page, because both onCreateViewHolder and
     * onBindViewHolder match on it; page position comes from refreshPosMap, not from these
     * numbers.
     */
    enum class Page(val type: Int, val analyticsKey: String) {
        ENERGY(0, "energy"),
        INTAKE(1, "intake"),
        ACTIVITY(2, "activity"),
        HYDRATION(3, "water"),
        PULSE(4, "heart"),
        SLEEP(5, "sleep"),
        STRESS(6, "stress"),
        BET(7, "bet")
        ;
    }
}
