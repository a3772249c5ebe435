/*
 * Tells the MVP library how to fill SetGoBeNameFragment's presenter. It lists a single field,
 * mPresenter, builds a new WristbandNamePresenter each time one is requested, and writes the
 * presenter it is handed back into the fragment.
 */
package com.syraren.healbegobe.ui.wristband

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType
import com.syraren.healbegobe.presentation.presenters.WristbandNamePresenter

class `SetGoBeNameFragment$$PresentersBinder` : PresenterBinder<SetGoBeNameFragment>() {

    override fun getPresenterFields(): List<PresenterField<SetGoBeNameFragment>> =
            arrayListOf(mPresenterBinder())

    inner class mPresenterBinder : PresenterField<SetGoBeNameFragment>(
            "mPresenter",
            PresenterType.LOCAL, null, WristbandNamePresenter::class.java) {
        override fun bind(fragment: SetGoBeNameFragment, presenter: MvpPresenter<*>) {
            // If a presenter of another type is passed, this cast throws ClassCastException.
            fragment.mPresenter = presenter as WristbandNamePresenter
        }

        override fun providePresenter(fragment: SetGoBeNameFragment): MvpPresenter<*> =
                WristbandNamePresenter()

    }

}
