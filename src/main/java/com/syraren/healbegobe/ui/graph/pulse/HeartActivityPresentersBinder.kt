/*
 * Registers HeartActivity's single presenter field with Moxy. bind casts and assigns the
 * presenter, and providePresenter defers to the activity's providePresenter, so the instance comes
 * from its Koin scope rather than being constructed here.
 */
package com.syraren.healbegobe.ui.graph.pulse

import com.syraren.healbegobe.presentation.presenters.graph.HeartPresenter
import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `HeartActivity$$PresentersBinder` : moxy.PresenterBinder<HeartActivity>() {

    override fun getPresenterFields(): MutableList<PresenterField<in HeartActivity>> {
        val presenters = ArrayList<PresenterField<in HeartActivity>>(1)
        presenters.add(PresenterBinder())
        return presenters
    }

    inner class PresenterBinder : PresenterField<HeartActivity>(
        "presenter",
        null,
        HeartPresenter::class.java
    ) {

        override fun bind(target: HeartActivity, presenter: MvpPresenter<*>) {
            target.presenter = presenter as HeartPresenter
        }

        override fun providePresenter(delegateTarget: HeartActivity): MvpPresenter<*> {
            return delegateTarget.providePresenter()
        }
    }
}
