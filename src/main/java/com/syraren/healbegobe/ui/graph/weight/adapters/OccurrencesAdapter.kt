/*
 * Shows weight banners as rows with an icon, a title, a subtitle and an optional action button.
 * The adapter keeps its own mutable list of banners, and setData replaces that list whole. Each
 * view holder asks its banner for texts, icon and button action, using the weight units and router
 * given at construction.
 */
package com.syraren.healbegobe.ui.graph.weight.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.syraren.healbegobe.databinding.RecyclerItemWeightOccurrenceBinding
import com.syraren.healbegobe.ui.common.components.recycler.BindableViewHolder
import com.syraren.healbegobe.ui.common.tools.weight.WeightBanner
import com.syraren.healbegobe.ui.graph.weight.WeightRouter
import com.syraren.healbesdk.business_api.user.data.WeightUnits
import com.syraren.healbegobe.ui.common.gone
import com.syraren.healbegobe.ui.common.tools.string

class OccurrencesAdapter(
        incoming: List<WeightBanner>,
        private val mWeightUnits: WeightUnits,
        private val router: WeightRouter
) : RecyclerView.Adapter<BindableViewHolder<WeightBanner>>() {

    /**
     * A new mutable list, so setData can clear and refill it without touching the caller's list.
     */
    private val banners: MutableList<WeightBanner> = incoming.toMutableList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindableViewHolder<WeightBanner> {
        val binding = RecyclerItemWeightOccurrenceBinding
                .inflate(LayoutInflater.from(parent.context), parent, false)
        return OccurrenceViewHolder(binding, mWeightUnits, router)
    }

    override fun onBindViewHolder(holder: BindableViewHolder<WeightBanner>, position: Int) {
        holder.onBind(banners[position])
    }

    override fun getItemCount(): Int {
        return banners.size
    }

    /**
     * Synchronized on the adapter. Clearing and refilling one list, then notifying a full change,
     * rebinds every visible row.
     */
    @Synchronized
    fun setData(banners: List<WeightBanner>) {
        this.banners.clear()
        this.banners.addAll(banners)
        notifyDataSetChanged()
    }

    inner class OccurrenceViewHolder(
            private val binding: RecyclerItemWeightOccurrenceBinding,
            private val mUnits: WeightUnits,
            private val router: WeightRouter
    ) : BindableViewHolder<WeightBanner>(binding.root) {

        override fun onBind(item: WeightBanner) {
            binding.button.gone(!item.showButton())
            binding.button.text = itemView.context.string(item.getButtonText())
            // Set again on each bind because holders are recycled, so a reused button acts for its
            // current banner.
            binding.button.setOnClickListener { item.getAction(router) }
            binding.title.text = item.getTitle(itemView.context, mUnits)
            binding.subtitle.text = (item.getDesc(itemView.context, mUnits))
            binding.icon.setImageResource(item.icRes)
        }
    }
}
