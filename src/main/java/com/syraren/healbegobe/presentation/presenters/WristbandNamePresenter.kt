/*
 * Edits the wristband's name. On attach it loads the stored name into the view and enables the
 * button only when that name is not blank. nameChanged repeats that check on each edit. storeData
 * trims and writes the name, reads the device back and forwards the stored name, showing progress
 * while the chain runs.
 */
package com.syraren.healbegobe.presentation.presenters

import com.syraren.healbegobe.presentation.presenters.base.BasePresenter
import com.syraren.healbegobe.presentation.views.WristbandNameView
import com.syraren.healbesdk.business_api.SyrarenSdk
import io.reactivex.android.schedulers.AndroidSchedulers
import moxy.InjectViewState
import timber.log.Timber

@InjectViewState
class WristbandNamePresenter : BasePresenter<WristbandNameView>() {
	
	override fun attachView(view: WristbandNameView) {
		super.attachView(view)
		
		val disposable = SyrarenSdk.get().GOBE.get()
			.map { it.name }
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe({
				viewState.init(it)
				viewState.updateButtonState(it.isNotBlank())
			}, {
				Timber.e(it)
			})
		onDetachDisposable(disposable)
	}
	
	fun nameChanged(name: String) {
		viewState.updateButtonState(name.trim().isNotBlank())
	}
	
	fun storeData(name: String) {
		val disposable = SyrarenSdk.get().GOBE
			.setName(name.trim())
			.andThen(SyrarenSdk.get().GOBE.get())
			.observeOn(AndroidSchedulers.mainThread())
			.doOnSubscribe { viewState.showProgress(true) }
			.doFinally { viewState.showProgress(false) }
			.subscribe({
				viewState.goForward(it.name)
			}, {
				Timber.e(it)
				viewState.onError()
				// After a failed save the button stays disabled until nameChanged reports a
				// non-blank name again.
				viewState.updateButtonState(false)
			})
		onDetachDisposable(disposable)
	}
}
