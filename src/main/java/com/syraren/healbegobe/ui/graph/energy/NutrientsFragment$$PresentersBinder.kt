package com.syraren.healbegobe.ui.graph.energy

import com.syraren.healbegobe.presentation.presenters.graph.NutrientsPresenter
import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `NutrientsFragment$$PresentersBinder` : moxy.PresenterBinder<NutrientsFragment>() {

    override fun getPresenterFields(): MutableList<PresenterField<in NutrientsFragment>> {
        val presenterBinders = ArrayList<PresenterField<in NutrientsFragment>>(1)
        presenterBinders.add(PresenterBinder())
        return presenterBinders
    }

    /**
     * Binds the presenter field of [NutrientsFragment]
     */
    inner class PresenterBinder : PresenterField<NutrientsFragment>("presenter", null, NutrientsPresenter::class.java) {

        /**
         * Assigns the presenter to the target
         * @param target instance for binding presenter
         * @param presenter presenter for binding to target
         */
        override fun bind(target: NutrientsFragment, presenter: MvpPresenter<*>) {
            // Throws ClassCastException if the presenter is not a NutrientsPresenter.
            target.presenter = presenter as NutrientsPresenter
        }

        /**
         * Creates a new presenter for [NutrientsFragment]
         * @param delegateTarget that [moxy.MvpDelegate] belongs to
         * @return new presenter instance
         */
        override fun providePresenter(delegateTarget: NutrientsFragment): MvpPresenter<*> {
            // A new presenter is built with no arguments, and days back reaches it later through
            // subscribe in onViewCreated.
            return NutrientsPresenter()
        }
    }
}
