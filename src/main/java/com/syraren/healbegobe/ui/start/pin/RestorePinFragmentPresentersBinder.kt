/*
 * Binds the fragment's mPresenter field for the Moxy library. getPresenterFields returns one field
 * description, whose providePresenter creates a new RestoreGoBeAccessPresenter and whose bind
 * assigns it to the fragment.
 */
package com.syraren.healbegobe.ui.start.pin

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType
import com.syraren.healbegobe.presentation.presenters.RestoreGoBeAccessPresenter

class RestorePinFragmentPresentersBinder : PresenterBinder<RestorePinFragment>() {

    override fun getPresenterFields(): MutableList<PresenterField<RestorePinFragment>> {
        // The capacity of 1 matches the single presenter field.
        val presenters = ArrayList<PresenterField<RestorePinFragment>>(1)
        presenters.add(mPresenterBinder())
        return presenters
    }

    inner class mPresenterBinder : PresenterField<RestorePinFragment>("mPresenter", PresenterType.LOCAL, null, RestoreGoBeAccessPresenter::class.java) {
        override fun bind(target: RestorePinFragment, presenter: MvpPresenter<*>) {
            // The cast throws ClassCastException if the library passes a presenter of another
            // type.
            target.mPresenter = presenter as RestoreGoBeAccessPresenter
        }

        override fun providePresenter(delegateProvider: RestorePinFragment): MvpPresenter<*> {
            return RestoreGoBeAccessPresenter()
        }
    }

}
