/*
 * Tells the MVP library how to fill the two presenter properties of FirmwareUpdateFragment. Each
 * inner PresenterField names a property, marks it LOCAL with no tag, creates a new presenter on
 * request and assigns it to the fragment's lateinit field. The list returns the update presenter
 * before the user presenter.
 */
package com.syraren.healbegobe.ui.start.fragments

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType
import com.syraren.healbegobe.presentation.presenters.FirmwareUpdatePresenter
import com.syraren.healbegobe.presentation.presenters.UserPresenter

class `FirmwareUpdateFragment$$PresentersBinder` : PresenterBinder<FirmwareUpdateFragment>() {
    override fun getPresenterFields(): MutableList<PresenterField<FirmwareUpdateFragment>> {
        return arrayListOf(
                presenterBinder(),
                userPresenterBinder())
    }

    inner class userPresenterBinder : PresenterField<FirmwareUpdateFragment>("userPresenter", PresenterType.LOCAL, null, UserPresenter::class.java) {
        override fun bind(fragment: FirmwareUpdateFragment?, presenter: MvpPresenter<*>?) {
            // Throws if the library passes a null fragment, and the cast fails for a presenter of
            // another type.
            fragment!!.userPresenter = (presenter as UserPresenter)
        }

        /**
         * Builds a new instance whenever the library asks, without reading anything from the
         * fragment.
         */
        override fun providePresenter(fragment: FirmwareUpdateFragment?): MvpPresenter<*> {
            return UserPresenter()
        }
    }

    inner class presenterBinder : PresenterField<FirmwareUpdateFragment>("presenter", PresenterType.LOCAL, null, FirmwareUpdatePresenter::class.java) {
        override fun bind(fragment: FirmwareUpdateFragment?, presenter: MvpPresenter<*>?) {
            fragment!!.presenter = (presenter as FirmwareUpdatePresenter)
        }

        override fun providePresenter(fragment: FirmwareUpdateFragment?): MvpPresenter<*> {
            return FirmwareUpdatePresenter()
        }
    }
}
