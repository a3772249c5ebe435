/*
 * Connects the fragment's presenter property to Moxy. getPresenterFields returns one field
 * descriptor. Its providePresenter builds a fresh SelectGoalPresenter, and bind stores the
 * presenter Moxy delivers into the fragment's presenter property.
 */
package com.syraren.healbegobe.ui.graph.weight.weight_intro_fragments

import com.syraren.healbegobe.presentation.presenters.weight.SelectGoalPresenter
import moxy.MvpPresenter
import moxy.presenter.PresenterField
import java.util.ArrayList

class `SelectGoalIntroFragment$$PresentersBinder` : moxy.PresenterBinder<SelectGoalIntroFragment>() {

	override fun getPresenterFields(): List<PresenterField<in SelectGoalIntroFragment>> {
		val presenters = ArrayList<PresenterField<in SelectGoalIntroFragment>>(1)
		presenters.add(PresenterBinder())
		return presenters
	}

	inner class PresenterBinder() : PresenterField<SelectGoalIntroFragment>("presenter", null, SelectGoalPresenter::class.java) {

		override fun bind(target: SelectGoalIntroFragment, presenter: MvpPresenter<*>) {
			// The cast assumes Moxy hands back the instance from providePresenter.
			target.presenter = presenter as SelectGoalPresenter
		}

		override fun providePresenter(target: SelectGoalIntroFragment): MvpPresenter<*> {
			return SelectGoalPresenter()
		}
	}
}
