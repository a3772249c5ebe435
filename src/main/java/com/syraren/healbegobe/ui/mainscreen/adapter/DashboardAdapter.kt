/*
 * Keeps a RecyclerView of dashboard cards whose order is fixed by a table of (type, day) slots,
 * and builds and binds a different view holder for each type. Callers reveal or update a card with
 * show and drop it with hide. Each slot in the table records where its card sits in content, or
 * -1, and insertions and removals shift the later slots so the table and content stay in step. A
 * swiped card can be marked pending: a main-thread Handler hides it after three seconds unless its
 * "don't show" button is tapped first. Week holders keep their page numbers in a SparseIntArray
 * owned by the adapter.
 */
package com.syraren.healbegobe.ui.mainscreen.adapter

import android.os.Handler
import android.os.Looper
import android.util.SparseIntArray
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.compose.ui.platform.ComposeView
import androidx.recyclerview.widget.RecyclerView

import com.syraren.articles.models.ArticleModel
import com.syraren.articles.ui.DashboardArticlesViewHolder
import com.syraren.healbegobe.databinding.DashboardAdviceLayoutBinding
import com.syraren.healbegobe.databinding.DashboardDayLayoutBinding
import com.syraren.healbegobe.databinding.DashboardRateLayoutBinding
import com.syraren.healbegobe.databinding.DashboardSupportLayoutBinding
import com.syraren.healbegobe.databinding.DashboardUpcomingLayoutBinding
import com.syraren.healbegobe.databinding.DashboardWeekLayoutBinding
import com.syraren.healbegobe.ui.mainscreen.adapter.holders.AdviceViewHolder
import com.syraren.healbegobe.ui.mainscreen.adapter.holders.DayViewHolder
import com.syraren.healbegobe.ui.mainscreen.adapter.holders.RateViewHolder
import com.syraren.healbegobe.ui.mainscreen.adapter.holders.RemovableViewHolder
import com.syraren.healbegobe.ui.mainscreen.adapter.holders.SupportViewHolder
import com.syraren.healbegobe.ui.mainscreen.adapter.holders.TodayViewHolder
import com.syraren.healbegobe.ui.mainscreen.adapter.holders.UpcomingViewHolder
import com.syraren.healbegobe.ui.mainscreen.adapter.holders.WeekViewHolder
import com.syraren.healbegobe.ui.mainscreen.data.DashItemData
import com.syraren.healbegobe.ui.mainscreen.data.DaySummaryInfo
import com.syraren.healbegobe.ui.mainscreen.data.TodaySummaryInfo
import com.syraren.healbegobe.ui.mainscreen.data.UpcomingInfo
import com.syraren.healbegobe.ui.mainscreen.data.WeekReportData

class DashboardAdapter constructor(
    private val listener: DashboardClickListener,
    private val dashboardSeeAllArticlesListener: () -> Unit,
    private val dashboardArticleListener: (ArticleModel) -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Adapter positions are indexes into this list, and the slot table's index fields must match
     * them; changing it from outside breaks show and hide.
     */
    val content: ArrayList<DashItemData> = ArrayList()
    /**
     * Cards that are awaiting delayed removal, found by equality with entries in content.
     */
    private val pending: MutableList<DashItemData> = ArrayList()
    /**
     * The delayed hide task for each pending card, kept so hide can cancel it if the card leaves
     * by another route first.
     */
    private val pendingRunnables: HashMap<DashItemData, Runnable> = HashMap()

    /**
     * Bound to the main looper, so delayed hides run on the thread where the RecyclerView notify
     * calls are made.
     */
    private val handler = Handler(Looper.getMainLooper())

    // Fixed display order of dashboard items; index holds the item's position in content or -1 when hidden
    private val map = arrayOf(DashMapElement(4, 0, -1), DashMapElement(3, 0, -1), DashMapElement(2, 0, -1), DashMapElement(1, 0, -1), DashMapElement(6, 0, -1), DashMapElement(5, 0, -1), DashMapElement(7, 0, -1), DashMapElement(0, 1, -1), DashMapElement(0, 2, -1), DashMapElement(0, 3, -1), DashMapElement(0, 4, -1), DashMapElement(0, 5, -1), DashMapElement(0, 6, -1), DashMapElement(4, 1, -1))

    /**
     * Page per key for week cards; unknown keys read as 0.
     */
    private val pagesMap = SparseIntArray()

    /**
     * This one instance is given to every week holder, so a page saved while one holder is bound
     * can be read back by a holder that binds later.
     */
    private val pagingProvider = object : PagingProvider {

        override fun putPage(key: Int, page: Int) = pagesMap.put(key, page)

        override fun getPage(key: Int): Int = pagesMap.get(key, 0)
    }

    /**
     * Slot in the fixed order: type and day identify the card, and index is its current position
     * in content.
     */
    inner class DashMapElement(val type: Int, val day: Int, var index: Int)

    companion object

    /**
     * Repeated calls for a card that is already pending do nothing, so at most one delayed hide is
     * ever scheduled per card. notifyItemChanged rebinds the card so onBindViewHolder can wire its
     * "don't show" button.
     */
    fun pendingRemoval(position: Int) {
        val data: DashItemData = content[position]
        if (!pending.contains(data)) {
            pending.add(data)
            notifyItemChanged(position)
            val pendingRemovalRunnable = Runnable { hide(data.type, data.day) }
            pendingRunnables[data] = pendingRemovalRunnable
            handler.postDelayed(pendingRemovalRunnable, 3000)
        }
    }

    /**
     * Read by callers such as swipe handling to see whether a card is waiting to be removed.
     */
    fun isPendingRemoval(position: Int): Boolean {
        val data: DashItemData = content[position]
        return pending.contains(data)
    }

    /**
     * Linear search that returns the first slot matching both type and day, or -1 when there is
     * none.
     */
    fun mapIndex(type: Int, day: Int): Int {
        val length: Int = map.size
        for (i in 0 until length) {
            if ((day == map[i].day) && (type == map[i].type)) {
                return i
            }
        }
        return -1
    }

    // Position right after the nearest visible item preceding map entry i
    private fun insertIndex(i: Int): Int {
        // The scan starts at slot i itself. show calls this only while slot i is hidden, so in
        // practice the first match is an earlier visible slot.
        var j: Int = i; while (-1 < j) {
            if (map[j].index > -1) {
                return (map[j].index + 1)
            }
            --j
        }
        // No earlier slot is visible, so the card goes at the top.
        return 0
    }

    // Shifts the positions of visible items after map entry i by one, down if it was removed, up if inserted
    private fun updateFrom(i: Int) {
        // The last slot has no later slots to shift.
        if (i < (map.size - 1)) {
            // The direction comes from slot i's index, so callers must set that index before
            // calling this.
            val j: Int = when (map[i].index) {
                -1 -> -1
                else -> 1
            }
            val length: Int = map.size
            for (k in (i + 1) until length) {
                if (map[k].index != -1) {
                    map[k].index += j
                }
            }
        }
    }

    /**
     * Hidden slot: the card is inserted after the nearest earlier visible card. Example: slots 0
     * and 2 sit at positions 0 and 1, and show fills slot 1. insertIndex gives 0+1=1, slot 1 gets
     * 1, and updateFrom raises slot 2 from 1 to 2. Visible slot: the data is replaced in place.
     * Unknown (type, day) pairs are ignored.
     */
    fun show(type: Int, day: Int, data: Any?) {
        val mapIndex: Int = mapIndex(type, day)
        if (mapIndex >= 0) {
            if (mapIndex < map.size) {
                when (val index: Int = map[mapIndex].index) {
                    -1 -> {
                        val insertIndex: Int = insertIndex(mapIndex)
                        content.add(insertIndex, DashItemData(type, day, data))
                        map[mapIndex].index = insertIndex
                        updateFrom(mapIndex)
                        notifyItemInserted(insertIndex)
                    }
                    else -> {
                        // The card keeps its DashItemData entry, so its pending state and any
                        // scheduled hide are left alone.
                        content[index].data = data
                        notifyItemChanged(index)
                    }
                }
            }
        }
    }

    /**
     * Clears the card's pending mark and cancels its scheduled hide before removing it, so a hide
     * that has already happened is not run again later.
     */
    fun hide(type: Int, day: Int) {
        val mapIndex: Int = mapIndex(type, day)
        val index: Int = map[mapIndex].index
        if (index != -1) {
            pending.remove(content[index])
            if (pendingRunnables.containsKey(content[index])) {
                pendingRunnables.remove(content[index])?.let { handler.removeCallbacks(it) }
            }
            content.removeAt(index)
            // Set to -1 before updateFrom so the later slots are shifted down by one.
            map[mapIndex].index = -1
            updateFrom(mapIndex)
            notifyItemRemoved(index)
        }
    }

    /**
     * The view type is the card's type, as returned by getItemViewType, and any value outside 0 to
     * 7 throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            6 -> {
                val binding: DashboardWeekLayoutBinding =
                    DashboardWeekLayoutBinding.inflate(layoutInflater, parent, false)
                WeekViewHolder(binding, listener, pagingProvider)
            }
            0 -> {
                val binding: DashboardDayLayoutBinding =
                    DashboardDayLayoutBinding.inflate(layoutInflater, parent, false)
                DayViewHolder(binding, listener)
            }
            // Uses the same layout as type 0 but a different holder.
            2 -> {
                val binding: DashboardDayLayoutBinding =
                    DashboardDayLayoutBinding.inflate(layoutInflater, parent, false)
                TodayViewHolder(binding, listener)
            }
            1 -> {
                val binding: DashboardUpcomingLayoutBinding =
                    DashboardUpcomingLayoutBinding.inflate(layoutInflater, parent, false)
                UpcomingViewHolder(binding)
            }
            3 -> {
                val binding: DashboardAdviceLayoutBinding =
                    DashboardAdviceLayoutBinding.inflate(layoutInflater, parent, false)
                AdviceViewHolder(binding)
            }
            4 -> {
                val binding: DashboardSupportLayoutBinding =
                    DashboardSupportLayoutBinding.inflate(layoutInflater, parent, false)
                SupportViewHolder(binding)
            }
            5 -> {
                val binding: DashboardRateLayoutBinding =
                    DashboardRateLayoutBinding.inflate(layoutInflater, parent, false)
                RateViewHolder(binding)
            }
            7 -> {
                // The articles card is a Compose view rather than an inflated layout.
                val composeView = ComposeView(layoutInflater.context)
                DashboardArticlesViewHolder(
                    composeView,
                    dashboardSeeAllArticlesListener,
                    dashboardArticleListener
                )
            }
            else -> throw IllegalStateException("Unknown item view type")
        }
    }

    /**
     * Reports the choice to the listener first, then removes the card.
     */
    private fun setDontShow(data: DashItemData) {
        listener.onDontShow(data)
        hide(data.type, data.day)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data: DashItemData = content[position]
        // The "don't show" button is wired only while the card is pending.
        if (holder is RemovableViewHolder && pending.contains(data)) {
            holder.dont.setOnClickListener { setDontShow(data) }
        }
        when (holder.itemViewType) {
            6 -> {
                holder as WeekViewHolder
                holder.setPagingProvider(pagingProvider)
                // Unlike the other branches, there is no null check here, so a week card must
                // always carry WeekReportData.
                holder.setWeek(content[position].data as WeekReportData)
                holder.setListener(listener)
            }
            0 -> {
                holder as DayViewHolder
                // Day cards always show their day, even when the summary data is still null.
                holder.setDay(content[position].day)
                if (content[position].data != null) {
                    holder.setDaySummary(content[position].data as DaySummaryInfo)
                }
                holder.setListener(listener)
            }
            2 -> {
                holder as TodayViewHolder
                if (content[position].data != null) {
                    holder.setTodaySummary(content[position].data as TodaySummaryInfo)
                }
                holder.setListener(listener)
            }
            1 -> {
                holder as UpcomingViewHolder
                if (content[position].data != null) {
                    holder.setInfo(content[position].data as UpcomingInfo)
                }
                holder.setListener(listener)
            }
            3 -> {
                holder as AdviceViewHolder
                if (content[position].data != null) {
                    // For this type, the data is an Int that is assigned to the holder's text.
                    holder.text = content[position].data as Int
                }
            }
            4 -> {
                holder as SupportViewHolder
                holder.setListener(listener)
                holder.initFacebookBtn()
            }
            5 -> {
                holder as RateViewHolder
                holder.setListener(listener)
            }
            7 -> {
                holder as DashboardArticlesViewHolder
                val articles =
                    (content[position].data as? List<*>)?.filterIsInstance<ArticleModel>()
                if (articles != null) holder.setArticles(articles)
            }
        }
    }

    override fun getItemViewType(position: Int) = content[position].type

    override fun getItemCount() = content.size

    /**
     * Lets week holders save and restore a page number under an integer key that lives in the
     * adapter.
     */
    interface PagingProvider {

        fun putPage(key: Int, page: Int)

        fun getPage(key: Int): Int
    }
}
