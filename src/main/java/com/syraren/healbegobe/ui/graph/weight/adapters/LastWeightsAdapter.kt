/*
 * Shows up to five recent weight measurements, each with a trend icon, date and time, source,
 * weight in the current units, and a menu button that reports the clicked entry to an optional
 * listener. Each holder keeps the units it was created with. So setData diffs the list when the
 * units object is unchanged, and otherwise swaps the units and refreshes every row.
 */
package com.syraren.healbegobe.ui.graph.weight.adapters

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.syraren.healbegobe.R
import com.syraren.healbegobe.databinding.RecyclerItemWeightBinding
import com.syraren.healbegobe.presentation.viewmodel.graph.Weight
import com.syraren.healbegobe.ui.common.components.recycler.BindableViewHolder
import com.syraren.healbesdk.business_api.user.data.WeightUnits
import com.syraren.healbegobe.ui.common.formatter.formatDayAndAbbrevMonthWithSlashes
import com.syraren.healbegobe.ui.common.formatter.formatTime
import com.syraren.healbegobe.ui.common.formatter.weightString
import com.syraren.healbesdk.utils.dateutil.getDate
class LastWeightsAdapter(
        weightInfoData: List<Weight>,
        private var mWeightUnits: WeightUnits,
        private val mListener: OnWeightItemMenuClickListener?
): RecyclerView.Adapter<BindableViewHolder<Weight>>() {

    companion object {
        private const val MAX_ITEMS = 5
    }

    /**
     * Only the first MAX_ITEMS entries of the input are kept, in input order, and setData applies
     * the same cap.
     */
    private val weights = weightInfoData.asSequence().take(MAX_ITEMS).toMutableList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindableViewHolder<Weight> {
        return VH(RecyclerItemWeightBinding.inflate(LayoutInflater.from(parent.context), parent, false),
                mWeightUnits, mListener
        )
    }

    override fun onBindViewHolder(holder: BindableViewHolder<Weight>, position: Int) {
        holder.onBind(weights[position])
    }

    override fun getItemCount(): Int = weights.size

    // Holders keep the units they were created with, so each units value gets its own view type.
    override fun getItemViewType(position: Int): Int = mWeightUnits.hashCode()

    fun setData(data: List<Weight>, weightUnits: WeightUnits) {
        val newData = data.take(MAX_ITEMS)
        // Identity decides the branch, not equality, so a units object that is equal but distinct
        // takes the full refresh path.
        if (weightUnits === mWeightUnits) {
            // The diff must run before weights is cleared, because the callback gets this same
            // list as the old data and would otherwise see it empty.
            val diffResult = DiffUtil.calculateDiff(WeightDiffCallback(weights, newData))
            weights.clear()
            weights.addAll(newData)
            diffResult.dispatchUpdatesTo(this)
        } else {
            mWeightUnits = weightUnits
            weights.clear()
            weights.addAll(newData)
            // After a full refresh, getItemViewType returns the new units' hash, so rows are bound
            // to holders of the new view type, which are created with the new units.
            notifyDataSetChanged()
        }
    }

    class VH constructor(
            private val binding: RecyclerItemWeightBinding,
            private val weightUnits: WeightUnits,
            private val listener: OnWeightItemMenuClickListener?
    ) : BindableViewHolder<Weight>(binding.root) {
        @SuppressLint("SetTextI18n")
        override fun onBind(item: Weight) {
            binding.ic.setImageResource(getIcRes(item))
            val dateTime = getDate(item.measurementTime).let { date ->
                "${itemView.context.formatDayAndAbbrevMonthWithSlashes(date)}, ${formatTime(itemView.context, date)}"
            }
            binding.diff.text = "$dateTime | ${item.source.getName(itemView.context)}"
            binding.value.text = weightString(itemView.context, item.weight,
                    weightUnits)
            // With a null listener, a click on the menu does nothing.
            binding.menu.setOnClickListener { v -> listener?.onWeightMenuClick(v, item) }
        }

        private fun getIcRes(weight: Weight): Int {
            // The sign of diff picks the icon: 0.4 gives the up icon, -0.2 the down icon, and
            // exactly 0 the normal one.
            return when {
                weight.diff > 0 -> R.drawable.ic_weight_up
                weight.diff < 0 -> R.drawable.ic_weight_down
                else -> R.drawable.ic_weight_normal
            }
        }
    }
}
