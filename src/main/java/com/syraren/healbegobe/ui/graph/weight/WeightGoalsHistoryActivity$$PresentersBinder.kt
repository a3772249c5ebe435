/*
 * Registers WeightGoalsHistoryActivity's one presenter with Moxy under the tag "mPresenter".
 * providePresenter builds a new WeightGoalsHistoryPresenter, and bind casts the instance Moxy
 * returns and assigns it to the activity's mPresenter.
 */
package com.syraren.healbegobe.ui.graph.weight

import com.syraren.healbegobe.presentation.presenters.weight.WeightGoalsHistoryPresenter
import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

class `WeightGoalsHistoryActivity$$PresentersBinder` : PresenterBinder<WeightGoalsHistoryActivity>() {
    override fun getPresenterFields(): MutableList<PresenterField<in WeightGoalsHistoryActivity>> {
        return arrayListOf<PresenterField<in WeightGoalsHistoryActivity>>(MPresenterBinder()) }
    /**
     * The cast fails with a ClassCastException if a presenter of another class is supplied.
     */
    inner class MPresenterBinder : PresenterField<WeightGoalsHistoryActivity>("mPresenter", null, WeightGoalsHistoryPresenter::class.java) { override fun bind(target: WeightGoalsHistoryActivity, presenter: MvpPresenter<*>) { target.mPresenter = presenter as WeightGoalsHistoryPresenter }
        override fun providePresenter(delegateObject: WeightGoalsHistoryActivity): MvpPresenter<*> { return WeightGoalsHistoryPresenter() } }

}
