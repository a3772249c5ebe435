/*
 * Tells the Moxy library how to create the activity's one GLOBAL AlarmsPresenter and assign it to
 * mAlarmsPresenter.
 */
package com.syraren.healbegobe.ui.graph.sleep.activity

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType
import com.syraren.healbegobe.presentation.presenters.AlarmsPresenter

class AlarmsActivityPresentersBinder : PresenterBinder<AlarmsActivity>() {
    override fun getPresenterFields(): MutableList<PresenterField<AlarmsActivity>> {
        var presenters = ArrayList<PresenterField<AlarmsActivity>>(1)
        presenters.add(mAlarmsPresenterBinder())
        return presenters
    }

    /**
     * Describes the field named "mAlarmsPresenter" with type GLOBAL and a null tag.
     * providePresenter builds a new AlarmsPresenter, and the library decides when to call it.
     */
    inner class mAlarmsPresenterBinder() : PresenterField<AlarmsActivity>("mAlarmsPresenter",
        PresenterType.GLOBAL, null, AlarmsPresenter::class.java) {
        override fun providePresenter(activity: AlarmsActivity?): MvpPresenter<*> {
            return AlarmsPresenter()
        }

        override fun bind(activity: AlarmsActivity?, presenter: MvpPresenter<*>?) {
            // Assumes the library always passes a non-null activity and an AlarmsPresenter.
            // Otherwise the !! or the cast would throw.
            activity!!.mAlarmsPresenter = presenter as AlarmsPresenter
        }
    }
}
