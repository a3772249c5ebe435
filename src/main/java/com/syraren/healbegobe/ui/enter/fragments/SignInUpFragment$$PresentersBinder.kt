/*
 * Fills SignInUpFragment's Moxy presenter field. getPresenterFields returns one PresenterField
 * named "presenter". Its providePresenter builds a new SignInUpPresenter, and its bind casts the
 * presenter Moxy hands back and stores it in target.presenter.
 */
package com.syraren.healbegobe.ui.enter.fragments

import com.syraren.healbegobe.presentation.presenters.SignInUpPresenter

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `SignInUpFragment$$PresentersBinder` : moxy.PresenterBinder<SignInUpFragment>() {

    override fun getPresenterFields(): MutableList<PresenterField<in SignInUpFragment>> {
        return mutableListOf(PresenterBinder())
    }

    inner class PresenterBinder : PresenterField<SignInUpFragment>(
        "presenter",
        null,
        SignInUpPresenter::class.java
    ) {

        override fun bind(target: SignInUpFragment, presenter: MvpPresenter<*>) {
            target.presenter = presenter as SignInUpPresenter
        }

        override fun providePresenter(delegateView: SignInUpFragment): MvpPresenter<*> {
            return SignInUpPresenter()
        }

    }

}
