/*
 * Runs the forgot-password screen by holding the typed email and re-validating it on each edit and
 * attach. The result drives the button and error display. restore sends the stored email to the
 * SDK, closes the view on success and shows the error otherwise.
 */
package com.syraren.healbegobe.presentation.presenters

import com.syraren.analytics.Analytics
import com.syraren.analytics.events.AnalyticsEvents
import com.syraren.healbegobe.presentation.presenters.base.BasePresenter
import com.syraren.healbegobe.presentation.views.RestorePasswordView
import com.syraren.healbegobe.ui.common.formatter.isValidEmailAddress
import com.syraren.healbesdk.business_api.SyrarenSdk
import io.reactivex.android.schedulers.AndroidSchedulers.mainThread
import moxy.InjectViewState
import timber.log.Timber

@InjectViewState
class RestorePasswordPresenter : BasePresenter<RestorePasswordView>() {

	/**
	 * Empty until setEmail is called; a null input is stored as an empty string.
	 */
	private var email = ""

	override fun onFirstViewAttach() {
		super.onFirstViewAttach()
		Analytics.logEvent(AnalyticsEvents.FORGOT_PASSWORD_BEGIN)
	}

	override fun attachView(view: RestorePasswordView) {
		super.attachView(view)
		viewState.showEmail(email)
		checkEmail()
		// Progress is reset to hidden on every attach, after the stored email and its validation
		// are replayed.
		viewState.showProgress(false)
	}

	fun restore() {
		onDetachDisposable(SyrarenSdk.get().USER.resetPassword(email)
			.observeOn(mainThread())
			.doOnSubscribe { viewState.showProgress(true) }
			.doOnEvent { viewState.showProgress(false) }
			.subscribe({
				viewState.close()
			}, {
				Timber.e(it)
				viewState.showError(it)
			})
		)
	}

	fun setEmail(newEmail: String?) {
		email = newEmail ?: ""
		checkEmail()
	}

	private fun checkEmail() {
		val valid = isValidEmailAddress(email)
		viewState.setButtonActive(valid)
		// A blank email leaves the error display untouched so an empty field is not flagged, while
		// the button still follows the validator.
		if (email.isNotBlank())
			viewState.showEmailError(!valid)
	}
}
