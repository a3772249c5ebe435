/*
 * Tells Moxy how to fill SleepActivity's single presenter field, taking the instance from the
 * activity itself.
 */
package com.syraren.healbegobe.ui.graph.sleep.activity

import com.syraren.healbegobe.presentation.presenters.graph.SleepPresenter
import moxy.MvpPresenter
import moxy.presenter.PresenterField
import java.util.ArrayList

// Moxy looks this binder up by its class name.
class `SleepActivity$$PresentersBinder` : moxy.PresenterBinder<SleepActivity>() {
    override fun getPresenterFields(): List<PresenterField<in SleepActivity>> {
        return ArrayList<PresenterField<in SleepActivity>>(1).apply {
            add(PresenterBinder())
        }
    }

    inner class PresenterBinder : PresenterField<SleepActivity>(
            "presenter", null, SleepPresenter::class.java
    ) {
        /**
         * Delegates to the activity so that the presenter comes from its Koin scope instead of
         * being built here.
         */
        override fun providePresenter(delegateActivity: SleepActivity): MvpPresenter<*> {
            return delegateActivity.providePresenter()
        }

        /**
         * The cast holds as long as the activity's providePresenter returns a SleepPresenter.
         */
        override fun bind(target: SleepActivity, presenter: MvpPresenter<*>) {
            target.presenter = presenter as SleepPresenter
        }
    }
}
