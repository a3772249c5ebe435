/*
 * Lets Moxy attach a WristbandNamePresenter to SetGoBeNameDialogFragment's presenter field. It
 * supplies one PresenterField, identified by the field name "presenter" with a null tag. That
 * field creates a new presenter when Moxy asks for one and casts it into the target's field on
 * bind.
 */
package com.syraren.healbegobe.ui.gobepage

import com.syraren.healbegobe.presentation.presenters.WristbandNamePresenter
import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `SetGoBeNameDialogFragment$$PresentersBinder`
    : moxy.PresenterBinder<SetGoBeNameDialogFragment>() {

    inner class PresenterBinder : PresenterField<SetGoBeNameDialogFragment>(
        "presenter",
        null,
        WristbandNamePresenter::class.java
    ) {
        override fun bind(target: SetGoBeNameDialogFragment, presenter: MvpPresenter<*>) {
            // The cast assumes Moxy passes the instance built by providePresenter below.
            target.presenter = presenter as WristbandNamePresenter
        }

        override fun providePresenter(delegateProvider: SetGoBeNameDialogFragment): MvpPresenter<*> {
            return WristbandNamePresenter()
        }
    }

    override fun getPresenterFields(): List<PresenterField<in SetGoBeNameDialogFragment>> {
        val presenters =
            ArrayList<PresenterField<in SetGoBeNameDialogFragment>>(1)
        presenters.add(PresenterBinder())
        return presenters
    }
}
