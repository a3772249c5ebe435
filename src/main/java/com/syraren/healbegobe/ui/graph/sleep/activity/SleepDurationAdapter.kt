/*
 * Lists sleeps as rows with their time range and duration, in the reverse of the order given to
 * updateData. updateData replaces the list and sends precise change notifications: positions
 * present in both lists are compared one by one, runs of consecutive changed positions become
 * single range notifications, and the longer tail is reported as inserted or removed. A change of
 * the 24-hour setting since the previous call marks every overlapping row as changed instead. The
 * view holder formats each row from the Sleep.
 */
package com.syraren.healbegobe.ui.graph.sleep.activity

import android.content.Context
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.syraren.healbegobe.R
import com.syraren.healbegobe.databinding.RecyclerSleepDurationBinding
import com.syraren.healbesdk.business_api.healthdata.data.sleep.Sleep
import java.util.concurrent.TimeUnit
import com.syraren.healbegobe.ui.common.formatter.minutesSpannable

internal class SleepDurationAdapter : RecyclerView.Adapter<SleepDurationAdapter.SleepDurationViewHolder>() {

    private val sleeps: MutableList<Sleep> = mutableListOf()
    /**
     * Null until the first updateData, so that first call never forces a full redraw.
     */
    private var is24HourFormat: Boolean? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SleepDurationViewHolder {
        return SleepDurationViewHolder(
                RecyclerSleepDurationBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )
    }

    override fun onBindViewHolder(holder: SleepDurationViewHolder, position: Int) {
        // An out-of-range position leaves the holder unbound instead of throwing.
        sleeps.getOrNull(position)?.also(holder::bind)
    }

    override fun getItemCount(): Int {
        return sleeps.size
    }

    fun updateData(data: List<Sleep>, use24Hour: Boolean) {
        // A copy is taken before clearing, because sleeps is reused for the new items.
        val oldItems = sleeps.toList()
        val newItems = data.reversed()
        sleeps.clear()
        sleeps.addAll(newItems)
        // A full redraw is needed only when a previous format is known and differs.
        val redrawAll = is24HourFormat?.let { it != use24Hour } ?: false
        is24HourFormat = use24Hour
        when {
            // The first argument is the shorter list, so the index-by-index comparison never reads
            // past the end of the other list.
            newItems.size > oldItems.size -> {
                notifyItemsChanged(oldItems, newItems, redrawAll)
                val inserted = newItems.size - oldItems.size
                notifyItemRangeInserted(oldItems.size, inserted)
            }
            newItems.size < oldItems.size -> {
                notifyItemsChanged(newItems, oldItems, redrawAll)
                val removed = oldItems.size - newItems.size
                notifyItemRangeRemoved(newItems.size, removed)
            }
            else -> {
                notifyItemsChanged(newItems, oldItems, redrawAll)
            }
        }
    }

    private fun notifyItemsChanged(list: List<Sleep>, other: List<Sleep>, redrawAll: Boolean) {
        if (redrawAll) {
            if (list.isNotEmpty()) {
                notifyItemRangeChanged(0, list.size)
            }
        } else {
            // Positions whose items differ by equals are collected in ascending order.
            val differentItems = list.indices.filterNot { list[it] == other[it] }.toMutableList()
            when {
                differentItems.size == 1 -> notifyItemChanged(differentItems.first())
                // Example: changes at 2, 3, 4 and 7 give a range for 2..4 when the gap to 7
                // appears, then a single notifyItemChanged(7); changes at 2 and 3 give one range
                // of length 2.
                differentItems.size > 1 -> {
                    // groups consecutive changed positions into ranges
                    var startIndex = -1
                    var endIndex = -1
                    differentItems.forEachIndexed { index, i ->
                        if (startIndex < 0) {
                            startIndex = i
                        } else if (i - endIndex > 1) {
                            notifyItemRangeChanged(startIndex, endIndex - startIndex + 1)
                            startIndex = i
                        }
                        if (index == differentItems.lastIndex) { // is last
                            if (i - endIndex > 1) {
                                notifyItemChanged(i)
                            } else {
                                notifyItemRangeChanged(startIndex, i - startIndex + 1)
                            }
                        }
                        endIndex = i
                    }
                }
            }
        }
    }

    class SleepDurationViewHolder(private val binding: RecyclerSleepDurationBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(sleep: Sleep) {
            val context = binding.root.context
            binding.title.text = sleep.toFormattedSleepRange(context)
            binding.subtitle.setDurationSubtitle(sleep)
            // The duration is truncated to whole minutes before formatting.
            binding.value.text = context.minutesSpannable(sleep.getDuration(TimeUnit.MINUTES).toInt())
        }

        private fun Sleep.toFormattedSleepRange(context: Context): String {
            return context.getString(
                    R.string.day_period,
                    start.toFormattedTime(context),
                    end.toFormattedTime(context)
            )
        }

        /**
         * Sleep times are in seconds and DateUtils expects milliseconds; only the time of day is
         * shown.
         */
        private fun Long.toFormattedTime(context: Context) =
                DateUtils.formatDateTime(context, TimeUnit.SECONDS.toMillis(this), DateUtils.FORMAT_SHOW_TIME)
    }
}
