/*
 * Tells the MVP library which presenter fields AlarmsListFragment has, plus how to create each one
 * and assign it. getPresenterFields returns two field descriptors: a LOCAL one for the list
 * presenter and a GLOBAL one for the alarms presenter. Each descriptor creates a new presenter in
 * providePresenter and casts it into the matching fragment property in bind.
 */
package com.syraren.healbegobe.ui.graph.sleep.fragment

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType
import com.syraren.healbegobe.presentation.presenters.AlarmsListPresenter
import com.syraren.healbegobe.presentation.presenters.AlarmsPresenter

class `AlarmsListFragment$$PresentersBinder` : PresenterBinder<AlarmsListFragment>() {

    override fun getPresenterFields(): List<PresenterField<AlarmsListFragment>> {
        // The capacity of 2 matches the two descriptors added below: the list presenter first,
        // then the global one.
        val presenters = ArrayList<PresenterField<AlarmsListFragment>>(2)
        presenters.add(presenterBinder())
        presenters.add(mAlarmsPresenterBinder())
        return presenters
    }


    inner class mAlarmsPresenterBinder : PresenterField<AlarmsListFragment>
    (
        "mAlarmsPresenter", PresenterType.GLOBAL, null, AlarmsPresenter::class.java)
    {
        override fun bind(target: AlarmsListFragment, presenter: MvpPresenter<*>) {
            // The cast throws ClassCastException if the presenter handed in is not an
            // AlarmsPresenter.
            target.mAlarmsPresenter = presenter as AlarmsPresenter
        }

        override fun providePresenter(delegateTag: AlarmsListFragment): MvpPresenter<*> {
            return AlarmsPresenter()
        }
    }

    inner class presenterBinder : PresenterField<AlarmsListFragment>
    (
        "presenter", PresenterType.LOCAL, null, AlarmsListPresenter::class.java)
    {
        override fun bind(target: AlarmsListFragment, presenter: MvpPresenter<*>) {
            target.presenter = presenter as AlarmsListPresenter
        }

        override fun providePresenter(delegateTag: AlarmsListFragment): MvpPresenter<*> {
            return AlarmsListPresenter()
        }
    }
}
