/*
 * Links ProfileFragment's profilePresenter field to Moxy. It lists one presenter field, whose
 * binder gets the presenter from the fragment's providePresenter and assigns it back to the field.
 */
package com.syraren.healbegobe.ui.profile

import com.syraren.healbegobe.presentation.presenters.ProfilePresenter

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

class `ProfileFragment$$PresentersBinder` : PresenterBinder<ProfileFragment>() {

    override fun getPresenterFields(): MutableList<PresenterField<in ProfileFragment>> {
        // The capacity of 1 matches the fragment's single injected presenter.
        val presenters = ArrayList<PresenterField<in ProfileFragment>>(1)
        presenters.add(ProfilePresenterBinder())
        return presenters
    }

    inner class ProfilePresenterBinder : PresenterField<ProfileFragment>(
            "profilePresenter",
            null,
            ProfilePresenter::class.java) {

        override fun bind(target: ProfileFragment, presenter: MvpPresenter<*>) {
            // The cast holds because providePresenter always returns a ProfilePresenter.
            target.profilePresenter = presenter as ProfilePresenter
        }

        override fun providePresenter(delegateProvider: ProfileFragment): MvpPresenter<*> =
                delegateProvider.providePresenter()
    }
}
