/*
 * Shows weight goals in a list split into one section per year. initSections groups the goals by
 * the year of their start date. The base adapter then asks for header holders, which are bound to
 * each year's map entry, and item holders, which are bound to each goal. An item shows the goal
 * weight in the units given to the adapter, a status icon, and a label with the date the goal
 * ended.
 */
package com.syraren.healbegobe.ui.graph.weight.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import com.syraren.healbegobe.R
import com.syraren.healbegobe.databinding.RecyclerItemWeigtGoalHeaderBinding
import com.syraren.healbegobe.databinding.RecyclerItemWeigtGoalItemBinding
import com.syraren.healbegobe.ui.common.components.recycler.BindableViewHolder
import com.syraren.healbegobe.ui.common.components.sectionsrecycler.SectionsRecyclerAdapter
import com.syraren.healbegobe.ui.common.tools.string
import com.syraren.healbesdk.business_api.user.data.WeightUnits
import com.syraren.healbesdk.models.healthdata.GoalStatus
import com.syraren.healbesdk.models.healthdata.HDWeightGoal
import com.syraren.healbegobe.ui.common.formatter.format
import com.syraren.healbegobe.ui.common.formatter.formatDate
import com.syraren.healbegobe.ui.common.formatter.formatDayAndAbbrevMonthWithSlashes
import com.syraren.healbegobe.ui.common.formatter.weightString
import com.syraren.healbesdk.utils.dateutil.getDate
class GoalsHistoryAdapter(
        context: Context,
        private val mWeightUnits: WeightUnits,
        data: List<HDWeightGoal>
) : SectionsRecyclerAdapter<String, HDWeightGoal>(context, data) {

    /**
     * Groups goals by start year. mutableMapOf keeps insertion order, so years appear in the order
     * their first goal appears in data, and the goals inside a year keep their input order. Empty
     * data gives an empty map.
     */
    override fun initSections(data: List<HDWeightGoal>): MutableMap<String, MutableList<HDWeightGoal>> {
        val sections = mutableMapOf<String, MutableList<HDWeightGoal>>()
        for (item in data) {
            val headerTitle = formatDate(
                    getDate(item.startDate), "yyyy")
            // getOrPut creates a year's list the first time that year is seen, so goals whose
            // start years run A, B, A give two sections: A with two goals and B with one.
            sections.getOrPut(headerTitle, { mutableListOf() }).add(item)
        }
        return sections.toMutableMap()
    }

    override fun getItemHolder(inflater: LayoutInflater, parent: ViewGroup): BindableViewHolder<HDWeightGoal> {
        return ItemViewHolder(
                RecyclerItemWeigtGoalItemBinding.inflate(inflater, parent, false),
                mWeightUnits
        )
    }

    override fun getHeaderHolder(inflater: LayoutInflater, parent: ViewGroup): BindableViewHolder<Map.Entry<String, MutableList<HDWeightGoal>>> {
        return HeaderViewHolder(
                RecyclerItemWeigtGoalHeaderBinding.inflate(inflater, parent, false)
        )
    }

    inner class ItemViewHolder constructor(
            private val binding: RecyclerItemWeigtGoalItemBinding,
            private val mUnits: WeightUnits
    ) : BindableViewHolder<HDWeightGoal>(binding.root) {
        override fun onBind(item: HDWeightGoal) {
            binding.value.text = weightString(itemView.context, item.goalWeight,
                    mUnits)

            // Each ended status sets its own icon and label. Any other status clears both, so a
            // recycled holder shows no icon or date left over from an earlier goal.
            when (item.status) {
                GoalStatus.REACHED -> {
                    binding.statusIc.setImageResource(R.drawable.ic_star_reached)
                    binding.date.text = goalEndDateString(item, R.string.goal_reached)
                }
                GoalStatus.FAILED -> {
                    binding.statusIc.setImageResource(R.drawable.ic_cancel_not_reached)
                    binding.date.text = goalEndDateString(item, R.string.goal_not_reached)
                }
                GoalStatus.CANCELLED -> {
                    binding.statusIc.setImageResource(R.drawable.ic_stop_cancelled)
                    binding.date.text = goalEndDateString(item, R.string.goal_cancelled)
                }
                else -> {
                    binding.statusIc.setImageDrawable(null)
                    binding.date.text = null
                }
            }
        }

        // Falls back to the goal date when the status change date is missing or precedes the start date
        private fun goalEndDateString(goal: HDWeightGoal, strRes: Int): String {
            // A null change date becomes 0 and so takes the fallback. For example, with startDate
            // 1000, a changeStatusDate of 500 also shows goalDate, while 1500 shows 1500.
            val statusDate = goal.changeStatusDate ?: 0L
            val changeStatusDate = if (statusDate <= 0L || statusDate < goal.startDate) {
                goal.goalDate
            } else {
                statusDate
            }
            val d = itemView.context.formatDayAndAbbrevMonthWithSlashes(getDate(changeStatusDate))
            // Builds the status label, then a comma, then the date as day and abbreviated month.
            return format(itemView.context,"%s, %s",
                    itemView.context.string(strRes), d)
        }
    }

    inner class HeaderViewHolder constructor(
            private val binding: RecyclerItemWeigtGoalHeaderBinding
    ) : BindableViewHolder<Map.Entry<String, MutableList<HDWeightGoal>>>(binding.root) {
        /**
         * The header shows only the section key, which is the year string; the goal list in the
         * entry is not used here.
         */
        override fun onBind(item: Map.Entry<String, MutableList<HDWeightGoal>>) {
            binding.year.text = item.key
        }
    }
}
