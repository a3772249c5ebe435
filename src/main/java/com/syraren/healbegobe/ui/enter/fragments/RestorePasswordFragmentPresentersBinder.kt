/*
 * Tells Moxy how to create this fragment's presenter and how to assign it to the field marked with
 * @InjectPresenter.
 */
package com.syraren.healbegobe.ui.enter.fragments

import com.syraren.healbegobe.presentation.presenters.RestorePasswordPresenter
import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `RestorePasswordFragment$$PresentersBinder` : moxy.PresenterBinder<RestorePasswordFragment>() {
    override fun getPresenterFields(): MutableList<PresenterField<in RestorePasswordFragment>> = mutableListOf(PresenterBinder())

    /**
     * Describes the "presenter" field with a null tag and the presenter class that Moxy uses to
     * look it up.
     */
    inner class PresenterBinder : PresenterField<RestorePasswordFragment>(
            "presenter",
            null,
            RestorePasswordPresenter::class.java) {

        override fun bind(fragment: RestorePasswordFragment, presenter: MvpPresenter<*>) {
            fragment.presenter = presenter as RestorePasswordPresenter
        }

        // Creates a fresh presenter with no arguments whenever Moxy asks this field to provide
        // one.
        override fun providePresenter(fragment: RestorePasswordFragment): MvpPresenter<*> = RestorePasswordPresenter()
    }
}
