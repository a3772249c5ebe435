/*
 * Links HydrationActivity's presenter field to Moxy through a single PresenterField named
 * presenter. Its providePresenter defers to the activity's Koin-backed factory, and bind writes
 * the instance into the lateinit field.
 */
package com.syraren.healbegobe.ui.graph.hydration

import com.syraren.healbegobe.presentation.presenters.graph.HydrationPresenter
import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `HydrationActivity$$PresentersBinder` : moxy.PresenterBinder<HydrationActivity>() {
    override fun getPresenterFields(): MutableList<PresenterField<in HydrationActivity>> {
        return mutableListOf(PresenterBinder())
    }

    inner class PresenterBinder : PresenterField<HydrationActivity>("presenter", null,
        HydrationPresenter::class.java) {

        override fun bind(target: HydrationActivity, presenter: MvpPresenter<*>) {
            // The cast relies on Moxy passing the HydrationPresenter produced by providePresenter.
            target.presenter = presenter as HydrationPresenter
        }

        override fun providePresenter(delegateTarget: HydrationActivity): MvpPresenter<*>
            = delegateTarget.providePresenter()
    }
}
