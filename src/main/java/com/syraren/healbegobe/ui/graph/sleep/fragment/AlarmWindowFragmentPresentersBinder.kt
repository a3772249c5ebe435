/*
 * Lets the Moxy library fill the fragment's presenter field. getPresenterFields returns a single
 * PresenterField for a global EditAlarmPresenter with the tag "EditAlarmPresenter". That field
 * builds the presenter through provideRepositoryPresenter and assigns it to mPresenter.
 */
package com.syraren.healbegobe.ui.graph.sleep.fragment

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType
import com.syraren.healbegobe.presentation.presenters.EditAlarmPresenter

class `AlarmWindowFragment$$PresentersBinder` : PresenterBinder<AlarmWindowFragment>() {

    override fun getPresenterFields(): MutableList<PresenterField<AlarmWindowFragment>> {
        val presenters = ArrayList<PresenterField<AlarmWindowFragment>>(1)
        presenters.add(mPresenterBinder())
        return presenters
    }

    /**
     * The tag and the GLOBAL type must match the annotations on mPresenter and
     * provideRepositoryPresenter.
     */
    inner class mPresenterBinder : PresenterField<AlarmWindowFragment>(
            "EditAlarmPresenter",
            PresenterType.GLOBAL,
            null, EditAlarmPresenter::class.java)

    {
        override fun bind(target: AlarmWindowFragment, presenter: MvpPresenter<*>) {
            // The cast throws if a presenter of another type is stored under the same tag.
            target.mPresenter = presenter as EditAlarmPresenter
        }

        override fun providePresenter(delegateTarget: AlarmWindowFragment): MvpPresenter<*> =
                delegateTarget.provideRepositoryPresenter()
    }


}
