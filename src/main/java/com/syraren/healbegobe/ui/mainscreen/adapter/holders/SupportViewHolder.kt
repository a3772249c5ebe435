/*
 * Shows the dashboard support card, which routes taps on the Facebook, contact-us and email
 * buttons to a weakly held listener. It hides buttons by locale once at construction. Because it
 * extends RemovableViewHolder, the card also carries the swipe layer with its "don't show" button.
 */
package com.syraren.healbegobe.ui.mainscreen.adapter.holders

import com.syraren.healbegobe.databinding.DashboardSupportLayoutBinding
import com.syraren.healbegobe.ui.common.formatter.getCurrentLocale
import com.syraren.healbegobe.ui.common.formatter.isEnLocale
import com.syraren.healbegobe.ui.common.formatter.isEsLocale
import com.syraren.healbegobe.ui.common.gone
import com.syraren.healbegobe.ui.mainscreen.adapter.DashboardClickListener
import java.lang.ref.WeakReference

/**
 * Support contact view holder.
 */
class SupportViewHolder(
    private val binding: DashboardSupportLayoutBinding
) : RemovableViewHolder(binding.root) {

    /**
     * Starts empty, so taps before setListener do nothing.
     */
    private var listenerWeakReference = WeakReference<DashboardClickListener>(null)

    init {
        bind()
        // Locale checks run only here and when these public methods are called again.
        initFacebookBtn()
        initIntercomBtn()
    }

    private fun bind() {
        binding.facebook.setOnClickListener {
            listenerWeakReference.get()?.onFacebookClicked()
        }
        binding.contactUs.setOnClickListener {
            listenerWeakReference.get()?.onContactUsClicked()
        }
        binding.email.setOnClickListener {
            listenerWeakReference.get()?.onEmailClicked()
        }
    }

    fun setListener(listener: DashboardClickListener) {
        listenerWeakReference = WeakReference(listener)
    }

    fun initFacebookBtn() {
        // The Facebook button is shown only for an English locale.
        binding.facebook.gone(!isEnLocale(itemView.context.resources.configuration.getCurrentLocale()))
    }

    fun initIntercomBtn() {
        // The contact-us button is hidden for a Spanish locale.
        binding.contactUs.gone(isEsLocale(itemView.context.resources.configuration.getCurrentLocale()))
    }
}
