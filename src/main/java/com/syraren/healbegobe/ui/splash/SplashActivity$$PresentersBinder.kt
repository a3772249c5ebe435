/*
 * Moxy binder that supplies SplashActivity with its presenter: getPresenterFields returns one
 * field descriptor, providePresenter creates a new SplashPresenter, and bind assigns it to the
 * activity's presenter property.
 */
package com.syraren.healbegobe.ui.splash

import com.syraren.healbegobe.presentation.presenters.SplashPresenter
import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `SplashActivity$$PresentersBinder` : moxy.PresenterBinder<SplashActivity>() {

    override fun getPresenterFields(): MutableList<PresenterField<in SplashActivity>> {
        return mutableListOf(PresenterBinder())
    }

    inner class PresenterBinder : PresenterField<SplashActivity>("presenter", null, SplashPresenter::class.java) {

        override fun bind(target: SplashActivity, presenter: MvpPresenter<*>) {
            // The cast assumes Moxy hands back a SplashPresenter for this field.
            target.presenter = presenter as SplashPresenter
        }

        override fun providePresenter(target: SplashActivity): MvpPresenter<*> {
            return SplashPresenter()
        }

    }

}
