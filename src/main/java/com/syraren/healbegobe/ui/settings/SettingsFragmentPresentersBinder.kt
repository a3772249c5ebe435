/*
 * Links SettingsFragment to Moxy: it declares the single mPresenter field, creates a new
 * SettingsPresenter when Moxy needs one, and assigns the presenter Moxy returns to the fragment.
 */
package com.syraren.healbegobe.ui.settings

import com.syraren.healbegobe.presentation.presenters.SettingsPresenter
import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

/**
 * Moxy PresenterBinder that keeps Presenter binds for Fragment class.
 */
class `SettingsFragment$$PresentersBinder` : PresenterBinder<SettingsFragment>() {

    override fun getPresenterFields(): MutableList<PresenterField<in SettingsFragment>> {
        return arrayListOf(MPresenterBinder())
    }

    inner class MPresenterBinder : PresenterField<SettingsFragment>(
        "mPresenter",
        null,
        SettingsPresenter::class.java
    ) {

        override fun bind(target: SettingsFragment, presenter: MvpPresenter<*>) {
            // The cast holds because providePresenter only ever creates SettingsPresenter.
            target.mPresenter = presenter as SettingsPresenter
        }

        override fun providePresenter(target: SettingsFragment): MvpPresenter<*> {
            return SettingsPresenter()
        }
    }
}
