/*
 * Binds the fragment's presenter for Moxy. Its single PresenterField, named "presenter" with a
 * null tag, creates a SelectPlanIntroPresenter and assigns it to the fragment's field through a
 * cast.
 */
package com.syraren.healbegobe.ui.graph.weight.weight_intro_fragments

import com.syraren.healbegobe.presentation.presenters.weight.SelectPlanIntroPresenter
import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `SelectPlanIntroFragment$$PresentersBinder` : moxy.PresenterBinder<SelectPlanIntroFragment>() {
    inner class PresenterBinder :
            PresenterField<SelectPlanIntroFragment>("presenter", null, SelectPlanIntroPresenter::class.java) {
        override fun bind(delegated: SelectPlanIntroFragment, presenter: MvpPresenter<*>) {
            delegated.presenter = presenter as SelectPlanIntroPresenter
        }

        override fun providePresenter(delegated: SelectPlanIntroFragment): MvpPresenter<*> {
            // Builds a new presenter from the no-argument constructor, so the fragment passes no
            // data in at creation.
            return SelectPlanIntroPresenter()
        }
    }

    override fun getPresenterFields(): MutableList<PresenterField<in SelectPlanIntroFragment>> {
        return mutableListOf(PresenterBinder())
    }
}
