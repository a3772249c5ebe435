/*
 * Tells Moxy about the view's one presenter field. It is named "presenter" and has no tag, a new
 * WearingStatusPresenter is made when one is needed, and bind assigns it into the view's presenter
 * property.
 */
package com.syraren.healbegobe.ui.common.components.widget

import com.syraren.healbegobe.presentation.presenters.WearingStatusPresenter
import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `WearingStatusView$$PresentersBinder` : moxy.PresenterBinder<WearingStatusView>() {
    override fun getPresenterFields(): MutableList<PresenterField<in WearingStatusView>> {
        val presenterFields = ArrayList<PresenterField<in WearingStatusView>>(1)
        presenterFields.add(PresenterBinder())
        return presenterFields
    }

    inner class PresenterBinder :
        PresenterField<WearingStatusView>("presenter", null, WearingStatusPresenter::class.java) {
        public override fun bind(view: WearingStatusView, presenter: MvpPresenter<*>) {
            // providePresenter builds this type, which matches the cast.
            view.presenter = presenter as WearingStatusPresenter
        }

        public override fun providePresenter(view: WearingStatusView): MvpPresenter<*> {
            return WearingStatusPresenter()
        }
    }
}
