/*
 * Tells the MVP framework that ConnectFragment has one local presenter in its field named
 * presenter, and how to create and store it. The framework calls providePresenter to get a new
 * ConnectPresenter, then calls bind, which casts it and writes it into the fragment's lateinit
 * field.
 */
package com.syraren.healbegobe.ui.start.fragments

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType
import com.syraren.healbegobe.presentation.presenters.ConnectPresenter

class `ConnectFragment$$PresentersBinder` : PresenterBinder<ConnectFragment>() {

    override fun getPresenterFields(): MutableList<PresenterField<in ConnectFragment>> {

        val presenters = ArrayList<PresenterField<in ConnectFragment>>(1)

        presenters.add(presenterBinder())
        return presenters
    }

    inner class presenterBinder :
        PresenterField<ConnectFragment>("presenter", PresenterType.LOCAL, null, ConnectPresenter::class.java) {

        override fun bind(view: ConnectFragment, presenter: MvpPresenter<*>) {
            // The cast throws ClassCastException if any other presenter type is passed.
            view.presenter = presenter as ConnectPresenter
        }

        override fun providePresenter(view: ConnectFragment): MvpPresenter<*> {
            return ConnectPresenter()
        }
    }
}
