/*
 * Lets Moxy attach a presenter to EnterPinFragment. It declares one field, mPresenter, as a LOCAL
 * presenter with no tag, creates a new EnterPinPresenter when asked and assigns it to the
 * fragment's lateinit field.
 */
package com.syraren.healbegobe.ui.start.pin

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType
import com.syraren.healbegobe.presentation.presenters.EnterPinPresenter

import java.util.ArrayList

open class `EnterPinFragment$$PresentersBinder` : PresenterBinder<EnterPinFragment>() {

    override fun getPresenterFields(): List<PresenterField<EnterPinFragment>> {
        // A capacity of 1 matches the single presenter field.
        val presenters = ArrayList<PresenterField<EnterPinFragment>>(1)
        presenters.add(mPresenterBinder())
        return presenters
    }

    /**
     * Presenter binder
     */
    inner class mPresenterBinder : PresenterField<EnterPinFragment>(
            "mPresenter",
            PresenterType.LOCAL,
            null, EnterPinPresenter::class.java) {

        override fun bind(target: EnterPinFragment, presenter: MvpPresenter<*>?) {
            // The cast throws if a presenter of another type is passed in.
            target.mPresenter = presenter as EnterPinPresenter
        }

        override fun providePresenter(delegateTag: EnterPinFragment): MvpPresenter<*> {
            return EnterPinPresenter()
        }
    }
}
