/*
 * Moxy presenter binder for WeightHistoryActivity. It reports a single presenter field, named
 * "mPresenter", with a null tag. Its MPresenterBinder creates a WeightHistoryPresenter and assigns
 * it back onto the activity's mPresenter property. The field name given here must match that
 * property.
 */
package com.syraren.healbegobe.ui.graph.weight

import com.syraren.healbegobe.presentation.presenters.weight.WeightHistoryPresenter

import java.util.ArrayList

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

class `WeightHistoryActivity$$PresentersBinder` : PresenterBinder<WeightHistoryActivity>() {

    override fun getPresenterFields(): List<PresenterField<in WeightHistoryActivity>> =
            ArrayList<PresenterField<in WeightHistoryActivity>>(1).apply {
                add(MPresenterBinder())
            }

    inner class MPresenterBinder : PresenterField<WeightHistoryActivity>(
            "mPresenter", null, WeightHistoryPresenter::class.java) {

        override fun bind(activity: WeightHistoryActivity, presenter: MvpPresenter<*>) {
            activity.mPresenter = presenter as WeightHistoryPresenter
        }

        /**
         * Builds a new presenter on each call; it takes no arguments from the activity.
         */
        override fun providePresenter(activity: WeightHistoryActivity): MvpPresenter<*> = WeightHistoryPresenter()
    }
}
