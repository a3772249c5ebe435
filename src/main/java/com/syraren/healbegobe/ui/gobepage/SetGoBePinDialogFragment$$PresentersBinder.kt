/*
 * Tells Moxy how to fill the fragment's mPresenter field. getPresenterFields returns a single
 * field descriptor. Its providePresenter builds a new SetupPinPresenter, and its bind casts the
 * presenter it is handed and stores it on the target.
 */
package com.syraren.healbegobe.ui.gobepage

import com.syraren.healbegobe.presentation.presenters.SetupPinPresenter
import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

class `SetGoBePinDialogFragment$$PresentersBinder` : PresenterBinder<SetGoBePinDialogFragment>()  {

    override fun getPresenterFields(): MutableList<PresenterField<in SetGoBePinDialogFragment>> {
        val ret = ArrayList<PresenterField<in SetGoBePinDialogFragment>>(1)
        ret.add(MPresenterBinder())
        return ret
    }

    inner class MPresenterBinder : PresenterField<SetGoBePinDialogFragment>("mPresenter", null, SetupPinPresenter::class.java) {

        override fun bind(target: SetGoBePinDialogFragment, presenter: MvpPresenter<*>) {
            // The cast throws ClassCastException if a presenter of any other type is passed in.
            target.mPresenter = presenter as SetupPinPresenter
        }

        override fun providePresenter(delegateTag: SetGoBePinDialogFragment): MvpPresenter<*> {
            return SetupPinPresenter()
        }
    }
}
