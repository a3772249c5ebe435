/*
 * Connects the fragment's presenter field to Moxy. getPresenterFields hands the library one
 * PresenterField, whose providePresenter creates a new ConfirmWeightIntroPresenter and whose bind
 * writes the instance Moxy supplies into the fragment's presenter property.
 */
package com.syraren.healbegobe.ui.graph.weight.weight_intro_fragments

import com.syraren.healbegobe.presentation.presenters.weight.ConfirmWeightIntroPresenter
import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `ConfirmWeightIntroFragment$$PresentersBinder` : moxy.PresenterBinder<ConfirmWeightIntroFragment>() {
    override fun getPresenterFields(): List<PresenterField<in ConfirmWeightIntroFragment>> {
        val presenters = ArrayList<PresenterField<in ConfirmWeightIntroFragment>>(1)
        presenters.add(PresenterBinder())
        return presenters
    }

    inner class PresenterBinder :
            PresenterField<ConfirmWeightIntroFragment>("presenter", null, ConfirmWeightIntroPresenter::class.java) {

        override fun bind(
                target: ConfirmWeightIntroFragment,
                presenter: MvpPresenter<*>
        ) {
            // The cast throws ClassCastException if the presenter passed in is not a
            // ConfirmWeightIntroPresenter.
            target.presenter =
                    presenter as ConfirmWeightIntroPresenter
        }

        override fun providePresenter(
                delegateTag: ConfirmWeightIntroFragment
        ): MvpPresenter<*> {
            return ConfirmWeightIntroPresenter()
        }
    }
}
