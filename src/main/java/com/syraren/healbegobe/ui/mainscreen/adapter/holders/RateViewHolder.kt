/*
 * Shows the dashboard's rate card and forwards clicks on its store view to a weakly held
 * DashboardClickListener. Until setListener is called, or after the listener is collected, those
 * clicks do nothing.
 */
package com.syraren.healbegobe.ui.mainscreen.adapter.holders

import com.syraren.healbegobe.databinding.DashboardRateLayoutBinding
import com.syraren.healbegobe.ui.mainscreen.adapter.DashboardClickListener
import java.lang.ref.WeakReference

class RateViewHolder(private val binding: DashboardRateLayoutBinding) :
    RemovableViewHolder(binding.root) {

    private var listenerWeakReference = WeakReference<DashboardClickListener?>(null)

    init {
        binding.store.setOnClickListener {
            listenerWeakReference.get()?.onStoreClicked()
        }
    }

    fun setListener(listener: DashboardClickListener) {
        listenerWeakReference = WeakReference<DashboardClickListener?>(listener)
    }
}
