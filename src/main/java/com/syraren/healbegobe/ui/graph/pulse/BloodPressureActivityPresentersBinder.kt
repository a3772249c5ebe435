/*
 * Tells Moxy about the one presenter field of BloodPressureActivity. getPresenterFields returns a
 * single entry for the field named presenter with a null tag, bind casts and assigns the instance
 * Moxy hands back, and providePresenter builds a new BloodPressurePresenter with no arguments.
 */
package com.syraren.healbegobe.ui.graph.pulse

import com.syraren.healbegobe.presentation.presenters.BloodPressurePresenter
import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `BloodPressureActivity$$PresentersBinder` : moxy.PresenterBinder<BloodPressureActivity>() {

    override fun getPresenterFields(): MutableList<PresenterField<in BloodPressureActivity>> {
        val presenters = ArrayList<PresenterField<in BloodPressureActivity>>(1)
        presenters.add(PresenterBinder())
        return presenters
    }

    inner class PresenterBinder : PresenterField<BloodPressureActivity>(
        "presenter",
        null,
        BloodPressurePresenter::class.java
    ) {
        override fun bind(target: BloodPressureActivity, presenter: MvpPresenter<*>) {
            target.presenter = presenter as BloodPressurePresenter
        }

        override fun providePresenter(delegateTarget: BloodPressureActivity): MvpPresenter<*> {
            return BloodPressurePresenter()
        }

    }
}
