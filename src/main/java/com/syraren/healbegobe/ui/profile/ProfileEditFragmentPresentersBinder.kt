/*
 * Connects ProfileEditFragment to Moxy. getPresenterFields returns one PresenterField, for the
 * field named presenter. Its providePresenter creates a new ProfileEditPresenter, and its bind
 * casts that presenter and assigns it to the fragment's lateinit field.
 */
package com.syraren.healbegobe.ui.profile

import com.syraren.healbegobe.presentation.presenters.ProfileEditPresenter

import moxy.MvpPresenter
import moxy.presenter.PresenterField

		class `ProfileEditFragment$$PresentersBinder` : moxy.PresenterBinder<ProfileEditFragment>() {

		override fun getPresenterFields() : List<PresenterField<in ProfileEditFragment>> {
		val presenterBinders = java.util.ArrayList<PresenterField<in ProfileEditFragment>>(1)

		presenterBinders += PresenterBinder()
		return presenterBinders
		}

		inner class PresenterBinder : PresenterField<ProfileEditFragment>(
		"presenter",
		null,
		ProfileEditPresenter::class.java) {

		override fun bind(target: ProfileEditFragment, presenter: MvpPresenter<*>) {
		target.presenter = presenter as ProfileEditPresenter
		}

		override fun providePresenter(delegateTag: ProfileEditFragment) : MvpPresenter<*> {
		return ProfileEditPresenter()
		}
		}

		}
