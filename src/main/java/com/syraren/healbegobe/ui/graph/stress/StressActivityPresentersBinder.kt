/*
 * Links StressActivity to Moxy. It declares the single "presenter" field, with a null tag and the
 * StressPresenter type. Moxy gets the instance through the activity's providePresenter and then
 * assigns it with bind.
 */
package com.syraren.healbegobe.ui.graph.stress

import com.syraren.healbegobe.presentation.presenters.graph.StressPresenter
import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `StressActivity$$PresentersBinder` : moxy.PresenterBinder<StressActivity>() {
    inner class PresenterBinder : PresenterField<StressActivity>(
        "presenter",
        null,
        StressPresenter::class.java
    ) {
        override fun bind(target: StressActivity, presenter: MvpPresenter<*>) {
            // The cast holds because the presenter passed here comes from providePresenter below.
            target.presenter = presenter as StressPresenter
        }

        override fun providePresenter(delegateView: StressActivity) = delegateView.providePresenter()
    }

    override fun getPresenterFields(): List<PresenterField<in StressActivity>> {
        return listOf(PresenterBinder())
    }
}
