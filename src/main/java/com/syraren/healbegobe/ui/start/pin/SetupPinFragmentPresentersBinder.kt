/*
 * Tells the presenter framework how to fill SetupPinFragment's presenter field. It lists that
 * single field, supplies a new local SetupPinPresenter through providePresenter, and writes the
 * result into the fragment in bind.
 */
package com.syraren.healbegobe.ui.start.pin

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType
import com.syraren.healbegobe.presentation.presenters.SetupPinPresenter

class `SetupPinFragment$$PresentersBinder` : PresenterBinder<SetupPinFragment>() {
    override fun getPresenterFields(): List<PresenterField<SetupPinFragment>> {
        val list = ArrayList<PresenterField<SetupPinFragment>>(1)
        list.add(presenterBinder())
        return list
    }

    /**
     * The name "presenter" matches the fragment's field, and bind assigns it with a cast that
     * relies on providePresenter returning SetupPinPresenter.
     */
    inner class presenterBinder : PresenterField<SetupPinFragment>("presenter", PresenterType.LOCAL, null, SetupPinPresenter::class.java) {
        override fun bind(fragment: SetupPinFragment, presenter: MvpPresenter<*>) {
            fragment.presenter = presenter as SetupPinPresenter
        }

        override fun providePresenter(fragment: SetupPinFragment): MvpPresenter<*> = SetupPinPresenter()
    }
}
