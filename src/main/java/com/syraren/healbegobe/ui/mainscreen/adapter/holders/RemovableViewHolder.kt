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
     * Inflated with no parent, so these views are not part of itemView.
     */
    private val dashboardSwipeBinding =
        DashboardSwipeBinding.inflate(LayoutInflater.from(containerView.context))

    /**
     * Looked up on every access. The cast throws if itemView has no regularLayout or it is not a
     * ViewGroup.
     */
    val regularLayout: ViewGroup
        get() = itemView.findViewById<View>(R.id.regularLayout) as ViewGroup

    val dont: View
        get() = dashboardSwipeBinding.btnDont
}
