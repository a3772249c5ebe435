/*
 * Binds the Moxy presenter for ServiceInformationActivity. It exposes one field that creates a
 * ServiceInformationPresenter and assigns it to the activity's mPresenter, which is why that
 * property is internal.
 */
package com.syraren.healbegobe.ui.gobepage

import com.syraren.healbegobe.presentation.presenters.ServiceInformationPresenter
import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

class `ServiceInformationActivity$$PresentersBinder` :
    PresenterBinder<ServiceInformationActivity>() {

    /**
     * Sized to one because the activity has one injected presenter.
     */
    override fun getPresenterFields(): MutableList<PresenterField<in ServiceInformationActivity>> {
        val presenterFields =
            ArrayList<PresenterField<in ServiceInformationActivity>>(1)

        presenterFields.add(MPresenterBinder())

        return presenterFields
    }

    inner class MPresenterBinder : PresenterField<ServiceInformationActivity>(
        "mPresenter", null,
        ServiceInformationPresenter::class.java
    ) {

        override fun bind(target: ServiceInformationActivity, presenter: MvpPresenter<*>) {
            // The cast matches the presenter class declared for this field.
            target.mPresenter = presenter as ServiceInformationPresenter
        }

        override fun providePresenter(delegateView: ServiceInformationActivity): MvpPresenter<*> {
            // A new presenter with no arguments is built each time one is requested.
            return ServiceInformationPresenter()
        }
    }
}
