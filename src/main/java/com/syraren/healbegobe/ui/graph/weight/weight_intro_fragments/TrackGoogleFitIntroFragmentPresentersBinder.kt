/*
 * Tells Moxy which field of the fragment holds its presenter and how to create that presenter.
 * Moxy reads the list from getPresenterFields, creates the instance through providePresenter, and
 * passes it to bind, which fills the fragment's lateinit field before any click handler uses it.
 */
package com.syraren.healbegobe.ui.graph.weight.weight_intro_fragments

import com.syraren.healbegobe.presentation.presenters.weight.TrackGoogleFitPresenter
import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `TrackGoogleFitIntroFragment$$PresentersBinder` : moxy.PresenterBinder<TrackGoogleFitIntroFragment>() {
    override fun getPresenterFields(): MutableList<PresenterField<in TrackGoogleFitIntroFragment>> {
        // Has capacity for one entry, because the fragment has a single @InjectPresenter field.
        val presenters = ArrayList<PresenterField<in TrackGoogleFitIntroFragment>>(1)

        val presenterField = PresenterBinder()
        presenters.add(presenterField)

        return presenters
    }

    inner class PresenterBinder : PresenterField<TrackGoogleFitIntroFragment>(
        "presenter",
        null, 
        TrackGoogleFitPresenter::class.java
    ) {
        override fun bind(target: TrackGoogleFitIntroFragment, presenter: MvpPresenter<*>) {
            // The cast holds because providePresenter always returns a TrackGoogleFitPresenter.
            target.presenter =  presenter as TrackGoogleFitPresenter
        }

        override fun providePresenter(target: TrackGoogleFitIntroFragment): MvpPresenter<*> {
            return TrackGoogleFitPresenter()
        }
    }
}
