/*
 * Tells Moxy how to supply the RecommendationActivity's presenter: one field, mPresenter, filled
 * with a RecommendationPresenter.
 */
package com.syraren.healbegobe.ui.graph.sleep.activity

import com.syraren.healbegobe.presentation.presenters.RecommendationPresenter
import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import java.util.ArrayList

// Moxy looks this binder up by its class name.
class `RecommendationActivity$$PresentersBinder` : PresenterBinder<RecommendationActivity>() {
    /**
     * Lists one field, so Moxy binds only mPresenter.
     */
    public override fun getPresenterFields(): List<PresenterField<in RecommendationActivity>> {
        return ArrayList<PresenterField<in RecommendationActivity>>(1).apply {
            add(MPresenterBinder())
        }
    }

    inner class MPresenterBinder : PresenterField<RecommendationActivity>(
            "mPresenter", null, RecommendationPresenter::class.java
    ) {
        /**
         * Builds the presenter directly with its no-argument constructor, not through a provider
         * on the activity.
         */
        override fun providePresenter(
                delegateActivity: RecommendationActivity
        ): MvpPresenter<*> = RecommendationPresenter()

        override fun bind(target: RecommendationActivity, presenter: MvpPresenter<*>) {
            // The cast holds because this field always provides a RecommendationPresenter.
            target.mPresenter = presenter as RecommendationPresenter
        }
    }
}
