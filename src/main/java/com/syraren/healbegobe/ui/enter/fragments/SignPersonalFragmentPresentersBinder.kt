/*
 * Binds the fragment's single Moxy presenter field: Moxy calls providePresenter to create a
 * SignPersonalPresenter, then bind to assign it to the fragment's presenter property.
 */
package com.syraren.healbegobe.ui.enter.fragments

import com.syraren.healbegobe.presentation.presenters.SignPersonalPresenter
import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `SignPersonalFragment$$PresentersBinder` : moxy.PresenterBinder<SignPersonalFragment>() {

    override fun getPresenterFields()
    : MutableList<PresenterField<in SignPersonalFragment>> {

        return kotlin.collections.ArrayList<PresenterField<in SignPersonalFragment>>(1).apply {
            add(PresenterBinder())
        }
    }

    inner class PresenterBinder
        : PresenterField<SignPersonalFragment>("presenter", null, SignPersonalPresenter::class.java) {

        override fun bind(fragment: SignPersonalFragment, presenter: MvpPresenter<*>)
        {
            // The cast holds because providePresenter only creates SignPersonalPresenter
            // instances.
            fragment.presenter = presenter as SignPersonalPresenter
        }

        override fun providePresenter(fragment: SignPersonalFragment): MvpPresenter<*>
        {
            return SignPersonalPresenter()
        }
    }
}
