/*
 * Links SearchFragment's presenter field to SearchPresenter for the MVP library.
 * getPresenterFields reports a single field entry. Its binder names the field "presenter" with
 * LOCAL type and a null tag. It creates the presenter with the no-argument constructor, and bind
 * casts it and assigns it to the fragment.
 */
package com.syraren.healbegobe.ui.start.fragments

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType

import java.util.ArrayList

public class SearchFragmentPresentersBinder : PresenterBinder<com.syraren.healbegobe.ui.start.fragments.SearchFragment>() {
	override fun getPresenterFields(): MutableList<PresenterField<com.syraren.healbegobe.ui.start.fragments.SearchFragment>> {
		val presenters: MutableList<PresenterField<com.syraren.healbegobe.ui.start.fragments.SearchFragment>> = ArrayList(1)
		presenters.add(presenterBinder())
		return presenters
	}
	
	inner class presenterBinder() : PresenterField<com.syraren.healbegobe.ui.start.fragments.SearchFragment>("presenter", PresenterType.LOCAL, null, com.syraren.healbegobe.presentation.presenters.SearchPresenter::class.java) {
		override fun bind(target: com.syraren.healbegobe.ui.start.fragments.SearchFragment, presenter: MvpPresenter<*>) {
			target.presenter = presenter as com.syraren.healbegobe.presentation.presenters.SearchPresenter
		}
		
		/**
		 * A new SearchPresenter is built on each call, and the target fragment is not used.
		 */
		override fun providePresenter(targetView: com.syraren.healbegobe.ui.start.fragments.SearchFragment): MvpPresenter<*> {
			val presenter = com.syraren.healbegobe.presentation.presenters.SearchPresenter()
			return presenter
		}
	}
}
