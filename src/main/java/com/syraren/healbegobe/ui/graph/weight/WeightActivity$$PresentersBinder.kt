/*
 * Registers WeightActivity's single presenter with Moxy. The field tagged "presenter" creates a
 * fresh CheckGoalPresenter in providePresenter, and bind casts whatever Moxy hands back and stores
 * it in the activity's presenter field.
 */
package com.syraren.healbegobe.ui.graph.weight

import com.syraren.healbegobe.presentation.presenters.weight.CheckGoalPresenter
import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `WeightActivity$$PresentersBinder` : moxy.PresenterBinder<WeightActivity>() {
    override fun getPresenterFields(): MutableList<PresenterField<in WeightActivity>> {
        return arrayListOf<PresenterField<in WeightActivity>>(PresenterBinder()) }
    /**
     * The cast throws if Moxy passes a presenter of any other type.
     */
    inner class PresenterBinder : PresenterField<WeightActivity>("presenter", null, CheckGoalPresenter::class.java) { override fun bind(target: WeightActivity, presenter: MvpPresenter<*>) { target.presenter = presenter as CheckGoalPresenter }
        override fun providePresenter(delegateObject: WeightActivity): MvpPresenter<*> { return CheckGoalPresenter() } }

}
