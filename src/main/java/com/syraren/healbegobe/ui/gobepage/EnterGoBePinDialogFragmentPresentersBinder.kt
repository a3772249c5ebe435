/*
 * Binds the Moxy presenter for EnterGoBePinDialogFragment. It lists a single field, creates an
 * EnterPinPresenter and assigns it to the fragment's mPresenter, which is why that property is
 * internal rather than private.
 */
package com.syraren.healbegobe.ui.gobepage

import com.syraren.healbegobe.presentation.presenters.EnterPinPresenter
import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

class `EnterGoBePinDialogFragment$$PresentersBinder` : PresenterBinder<EnterGoBePinDialogFragment>() {

    /**
     * The list holds one entry, so it is sized to one.
     */
    override fun getPresenterFields(): MutableList<PresenterField<in EnterGoBePinDialogFragment>> {
        val presenterFields =
            ArrayList<PresenterField<in EnterGoBePinDialogFragment>>(1)

        presenterFields.add(MPresenterBinder())

        return presenterFields
    }

    inner class MPresenterBinder : PresenterField<EnterGoBePinDialogFragment>(
        "mPresenter", null,
        EnterPinPresenter::class.java
    ) {

        override fun bind(target: EnterGoBePinDialogFragment, presenter: MvpPresenter<*>) {
            // The cast holds because this field declares EnterPinPresenter as its presenter class.
            target.mPresenter = presenter as EnterPinPresenter
        }

        override fun providePresenter(delegateView: EnterGoBePinDialogFragment): MvpPresenter<*> {
            // Each call builds a new presenter with no arguments.
            return EnterPinPresenter()
        }
    }
}
