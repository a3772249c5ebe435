package com.syraren.healbegobe.ui.mainscreen.adapter.holders

import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView
import com.syraren.healbegobe.databinding.DashboardAdviceLayoutBinding

/**
 * The advice card: shows the advice the dashboard picked from the wristband state.
 */
class AdviceViewHolder(private val binding: DashboardAdviceLayoutBinding) :
    RecyclerView.ViewHolder(binding.root) {

    @StringRes
    var text: Int = 0
        set(value) {
            field = value
            binding.text.setText(value)
        }
}
