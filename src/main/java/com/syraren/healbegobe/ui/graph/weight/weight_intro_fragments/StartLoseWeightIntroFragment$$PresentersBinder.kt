/*
 * Tells Moxy how to supply the fragment's presenter. getPresenterFields returns one field
 * descriptor: providePresenter creates a new StartLoseWeightIntroPresenter, and bind writes it
 * into the fragment's presenter property.
 */
package com.syraren.healbegobe.ui.graph.weight.weight_intro_fragments

import com.syraren.healbegobe.presentation.presenters.weight.StartLoseWeightIntroPresenter
import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `StartLoseWeightIntroFragment$$PresentersBinder` : moxy.PresenterBinder<StartLoseWeightIntroFragment>() {
    override fun getPresenterFields(): List<PresenterField<in StartLoseWeightIntroFragment>> {
        val presenterFields = ArrayList<PresenterField<in StartLoseWeightIntroFragment>>(1)

        presenterFields.add(PresenterBinder())

        return presenterFields
    }

    inner class PresenterBinder : PresenterField<StartLoseWeightIntroFragment>(
            "presenter", null, StartLoseWeightIntroPresenter::class.java) {
        override fun bind(target: StartLoseWeightIntroFragment, presenter: MvpPresenter<*>) {
            // The cast relies on Moxy passing an instance of the class given to this field; any
            // other type would throw ClassCastException.
            target.presenter = presenter as StartLoseWeightIntroPresenter
        }

        override fun providePresenter(target: StartLoseWeightIntroFragment): MvpPresenter<*> = StartLoseWeightIntroPresenter()
    }
}
