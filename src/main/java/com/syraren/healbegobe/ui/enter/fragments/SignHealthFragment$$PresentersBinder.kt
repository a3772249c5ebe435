/*
 * Connects SignHealthFragment's presenter field to Moxy. getPresenterFields hands Moxy one field
 * descriptor; its providePresenter builds a fresh SignHealthPresenter, and its bind casts
 * whichever presenter Moxy supplies and stores it in the fragment.
 */
package com.syraren.healbegobe.ui.enter.fragments

import com.syraren.healbegobe.presentation.presenters.SignHealthPresenter
import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `SignHealthFragment$$PresentersBinder` : moxy.PresenterBinder<SignHealthFragment>() {
    inner class PresenterBinder : PresenterField<SignHealthFragment>(
        "presenter",
        null,
        SignHealthPresenter::class.java
    ) {
        override fun bind(target: SignHealthFragment, presenter: MvpPresenter<*>) {
            // The cast throws ClassCastException if Moxy passes a presenter of any other type.
            target.presenter = presenter as SignHealthPresenter
        }

        override fun providePresenter(delegateTag: SignHealthFragment): MvpPresenter<*> {
            return SignHealthPresenter()
        }
    }

    override fun getPresenterFields(): List<PresenterField<in SignHealthFragment>> {
        val result = ArrayList<PresenterField<in SignHealthFragment>>(1)
        result.add(PresenterBinder())
        return result
    }
}
