/*
 * Lists weight measurements in sections by calendar month. An empty section names any months
 * skipped between two consecutive entries. SectionsRecyclerAdapter calls initSections to build
 * sections, getHeaderHolder and getItemHolder for rows, and getDiffCallback to compare lists. Item
 * rows show weight, date and time, source and a trend icon. Header rows change margin and extra
 * views when their section is empty.
 */
package com.syraren.healbegobe.ui.graph.weight.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.syraren.healbegobe.R
import com.syraren.healbegobe.databinding.RecyclerItemWeightHeaderBinding
import com.syraren.healbegobe.databinding.RecyclerItemWeightHistoryBinding
import com.syraren.healbegobe.presentation.viewmodel.graph.Weight
import com.syraren.healbegobe.ui.common.components.recycler.BindableViewHolder
import com.syraren.healbegobe.ui.common.components.sectionsrecycler.SectionsRecyclerAdapter
import com.syraren.healbesdk.business_api.user.data.WeightUnits
import java.util.ArrayList
import java.util.Calendar
import java.util.LinkedHashMap
import com.syraren.healbegobe.ui.common.formatter.formatDate
import com.syraren.healbegobe.ui.common.formatter.formatDayAndAbbrevMonthWithSlashes
import com.syraren.healbegobe.ui.common.formatter.formatTime
import com.syraren.healbegobe.ui.common.formatter.weightString
import com.syraren.healbegobe.ui.common.gone
import com.syraren.healbesdk.utils.dateutil.getDate

class WeightsHistoryAdapter(
        context: Context,
        weightInfo: List<Weight>,
        private val mWeightUnits: WeightUnits
) : SectionsRecyclerAdapter<String, Weight>(context, weightInfo) {

    /**
     * Loaded once and shared by every item holder; a null drawable leaves the icon cleared.
     */
    private var mWeightDown: Drawable? = ContextCompat.getDrawable(context, R.drawable.ic_weight_down)
    private var mWeightUp: Drawable? = ContextCompat.getDrawable(context, R.drawable.ic_weight_up)
    private var mWeightOk: Drawable? = ContextCompat.getDrawable(context, R.drawable.ic_weight_normal)

    /**
     * The base gives the new list first, but WeightDiffCallback takes the old list first.
     */
    override fun getDiffCallback(newData: List<Weight>, oldData: List<Weight>): SectionsRecyclerAdapter.DiffCallback<Weight> {
        return WeightDiffCallback(oldData, newData)
    }

    override fun getHeaderHolder(inflater: LayoutInflater, parent: ViewGroup): BindableViewHolder<MutableMap.MutableEntry<String, List<Weight>>> {
        val binding = RecyclerItemWeightHeaderBinding.inflate(inflater, parent, false)
        return HeaderHolder(binding)
    }

    override fun getItemHolder(inflater: LayoutInflater, parent: ViewGroup): BindableViewHolder<Weight> {
        val binding = RecyclerItemWeightHistoryBinding.inflate(inflater, parent, false)
        return ViewHolder(binding, mWeightUnits, mWeightUp, mWeightDown, mWeightOk)
    }

    /**
     * The LinkedHashMap keeps sections in first-seen order. The gap test expects each entry to be
     * no earlier than the next one, that is newest first.
     */
    override fun initSections(data: List<Weight>): Map<String, List<Weight>> {
        val map = LinkedHashMap<String, MutableList<Weight>>()
        val calendar = Calendar.getInstance()
        val calendar1 = Calendar.getInstance()
        for (i in 0 until data.size) {
            val wi = data[i]
            val dateKey = formatDate(getDate(wi.measurementTime),
                    "LLLL yyyy")
            if (!map.containsKey(dateKey)) {
                map[dateKey] = ArrayList()
            }
            map[dateKey]?.add(wi)

            // Adds an empty section covering the months skipped between two consecutive measurements.
            if (data.lastIndex != i) {
                val nextDate = data[i + 1]
                calendar.time = getDate(wi.measurementTime)
                calendar1.time = getDate(nextDate.measurementTime)
                // A gap is found when both entries are in the same year and their months are more
                // than one apart. It is also found when the next entry is exactly one year
                // earlier, unless that is December followed by January. Any other year difference
                // always counts.
                val equalYears = calendar.get(Calendar.YEAR) == calendar1.get(Calendar.YEAR)
                val diffYears = calendar.get(Calendar.YEAR) - calendar1.get(Calendar.YEAR) == 1
                val diffMonth11 = !equalYears && !diffYears
                if ((equalYears && calendar.get(Calendar.MONTH) - calendar1.get(Calendar.MONTH) > 1) ||
                        (diffYears && calendar1.get(Calendar.MONTH) - calendar.get(Calendar.MONTH) < 11) ||
                        diffMonth11
                ) {
                    // Stepping both calendars inward gives the first and last missing months.
                    // Example: this entry is in month 4 and the next in month 1 of the same year,
                    // so 4 - 1 = 3 > 1. Calendar moves to 3 and calendar1 to 2, giving "month2 -
                    // month3 yyyy". With one missing month, both calendars land on it and a
                    // single-month key is used.
                    calendar.add(Calendar.MONTH, -1)
                    calendar1.add(Calendar.MONTH, 1)
                    val key = if (calendar.get(Calendar.YEAR) == calendar1.get(Calendar.YEAR)) {
                        if (calendar.get(Calendar.MONTH) == calendar1.get(Calendar.MONTH)) {
                            formatDate(calendar.time, "LLLL yyyy")
                        } else {
                            formatDate(calendar1.time, "LLLL") + " - " + formatDate(calendar.time, "LLLL yyyy")
                        }
                    } else {
                        formatDate(calendar1.time, "LLLL yyyy") + " - " + formatDate(calendar.time, "LLLL yyyy")
                    }

                    // The gap section has no items; the next entry's month key is added after it
                    // on the next pass.
                    map[key] = ArrayList()
                }
            }
        }

        val resultMap: MutableMap<String, List<Weight>> = LinkedHashMap()
        for (entry in map.entries) {
            resultMap[entry.key] = entry.value.toList()
        }
        return resultMap
    }

    inner class ViewHolder(
            private val binding: RecyclerItemWeightHistoryBinding,
            private val mUnits: WeightUnits,
            private val weightUp: Drawable?,
            private val weightDown: Drawable?,
            private val weightOk: Drawable?
    ) : BindableViewHolder<Weight>(binding.root) {

        @SuppressLint("SetTextI18n")
        override fun onBind(item: Weight) {
            binding.text.text = weightString(itemView.context, item.weight, mUnits, limit = true)
            val date = getDate(item.measurementTime)
            binding.date.text = itemView.context.formatDayAndAbbrevMonthWithSlashes(date) + ", " +
                    formatTime(binding.date.context, date)
            binding.source.text = item.source.getName(itemView.context)
            // A positive diff shows the up icon, a negative diff the down icon, and zero the level
            // icon.
            binding.weightIc.setImageDrawable(when {
                item.diff > 0 -> weightUp
                item.diff < 0 -> weightDown
                else -> weightOk
            })
            // The options tap is passed to the row through performClick, and the row is set not
            // clickable on each bind.
            binding.options.setOnClickListener { itemView.performClick() }
            itemView.isClickable = false
        }
    }

    inner class HeaderHolder(
            private val binding: RecyclerItemWeightHeaderBinding
    ) : BindableViewHolder<MutableMap.MutableEntry<String, List<Weight>>>(binding.root) {

        private val mEmptyMargin = itemView.resources
                .getDimensionPixelSize(R.dimen.weight_header_top_margin_empty)
        private val mNonEmptyMargin = itemView.resources
                .getDimensionPixelSize(R.dimen.weight_header_top_margin_not_empty)

        override fun onBind(item: MutableMap.MutableEntry<String, List<Weight>>) {
            binding.header.text = item.key
            val empty = item.value.isEmpty()
            // The params are changed in place and set back, so the new top margin is applied.
            binding.header.layoutParams = (binding.header.layoutParams as ViewGroup.MarginLayoutParams).apply {
                topMargin = when {
                    empty -> mEmptyMargin
                    else -> mNonEmptyMargin
                }
            }
            binding.ic.gone(!empty)
            binding.desc.gone(!empty)
        }
    }

    companion object
}
