package com.syraren.healbegobe.ui.graph.energy

import com.syraren.healbegobe.presentation.presenters.graph.EnergyDailyPresenter
import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `EnergyActivity$$PresentersBinder` : moxy.PresenterBinder<EnergyActivity>() {

    override fun getPresenterFields(): MutableList<PresenterField<in EnergyActivity>> {
        // There is one presenter field, so the list holds exactly one binder.
        val presenterBinders = ArrayList<PresenterField<in EnergyActivity>>(1)
        presenterBinders.add(PresenterBinder())
        return presenterBinders
    }

    /**
     * Binds the presenter field of [EnergyActivity]
     */
    inner class PresenterBinder : PresenterField<EnergyActivity>("presenter", null, EnergyDailyPresenter::class.java) {

        /**
         * Assigns the presenter to the target
         * @param target instance for binding presenter
         * @param presenter presenter for binding to target
         */
        override fun bind(target: EnergyActivity, presenter: MvpPresenter<*>) {
            // Throws ClassCastException if the delegate hands over any other presenter type.
            target.presenter = presenter as EnergyDailyPresenter
        }

        /**
         * Provides the presenter from [EnergyActivity]
         * @param delegateTarget that [moxy.MvpDelegate] belongs to
         * @return presenter created by the target
         */
        override fun providePresenter(delegateTarget: EnergyActivity): MvpPresenter<*> {
            // Goes through the activity's @ProvidePresenter method, so the presenter is resolved
            // from the Koin activity scope.
            return delegateTarget.providePresenter()
        }
    }
}
