/*
 * Tells Moxy how to fill the fragment's presenter field. It lists a single PresenterField named
 * "presenter" with a null tag, whose providePresenter creates a new SignPersonalNasPresenter.
 */
package com.syraren.healbegobe.ui.enter.fragments

import com.syraren.healbegobe.presentation.presenters.SignPersonalNasPresenter

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `SignPersonalNasFragment$$PresentersBinder` : moxy.PresenterBinder<SignPersonalNasFragment>() {

    override fun getPresenterFields(): MutableList<PresenterField<in SignPersonalNasFragment>>
            = mutableListOf(PresenterBinder())

    inner class PresenterBinder
        : PresenterField<SignPersonalNasFragment>("presenter", null, SignPersonalNasPresenter::class.java) {

            override fun bind(target: SignPersonalNasFragment, presenter: MvpPresenter<*>) {
                // The cast throws if any other presenter type is passed.
                target.presenter = presenter as SignPersonalNasPresenter
            }

            override fun providePresenter(targetFragment: SignPersonalNasFragment): MvpPresenter<*>
                    = SignPersonalNasPresenter()
        }
}
