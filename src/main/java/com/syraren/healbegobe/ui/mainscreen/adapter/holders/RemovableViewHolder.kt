package com.syraren.healbegobe.ui.mainscreen.adapter.holders

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.syraren.healbegobe.R
import com.syraren.healbegobe.databinding.DashboardSwipeBinding

@Suppress("LeakingThis")
open class RemovableViewHolder(private val containerView: View) :
    RecyclerView.ViewHolder(containerView) {

    /**
     * Inflated into the card, so its "don't show" button is part of itemView and can be tapped once
     * a swipe hides the regular layout.
     */
    private val dashboardSwipeBinding =
        DashboardSwipeBinding.inflate(LayoutInflater.from(containerView.context), containerView as ViewGroup, true)

    /**
     * Looked up on every access. The cast throws if itemView has no regularLayout or it is not a
     * ViewGroup.
     */
    val regularLayout: ViewGroup
        get() = itemView.findViewById<View>(R.id.regularLayout) as ViewGroup

    val dont: View
        get() = dashboardSwipeBinding.btnDont
}
