/*
 * Runs the Google Fit step of the weight intro flow. The view is asked to connect and reports an
 * init result; on success, weight sync is enabled, local flags are saved and the flow moves on.
 * Moving on zips the last weight (or Weight.empty) with the user, and
 * WeightIntroHelper.canLoseWeight chooses between opening WantLoseWeightIntroScreen and cancelling
 * the flow through the scoped WeightRouter. Progress and screen blocking are toggled together and
 * released on error, dispose or completion, and subscriptions end on detach.
 */
package com.syraren.healbegobe.presentation.presenters.weight

import com.syraren.googlefit.GoogleFit
import com.syraren.googlefit.exceptions.AuthException
import com.syraren.healbegobe.main.userdata.storage.SyrarenLocalStore
import com.syraren.healbegobe.presentation.presenters.base.BasePresenter
import com.syraren.healbegobe.presentation.screens.WeightScreens.ConfirmWeightIntroScreen
import com.syraren.healbegobe.presentation.screens.WeightScreens.WantLoseWeightIntroScreen
import com.syraren.healbegobe.presentation.viewmodel.graph.Weight
import com.syraren.healbegobe.presentation.views.weight.TrackGoogleFitView
import com.syraren.healbegobe.ui.graph.weight.WeightRouter
import com.syraren.healbesdk.business_api.SyrarenSdk
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import moxy.InjectViewState
import org.koin.core.component.inject
import timber.log.Timber

@InjectViewState
class TrackGoogleFitPresenter : BasePresenter<TrackGoogleFitView>() {

    private val storage: SyrarenLocalStore by inject()

    /**
     * Looks the router up on every call in the Koin scope named by scopeId, falling back to
     * weight_scope when scopeId is null.
     */
    private fun getRouter(): WeightRouter = getKoin().getScope(scopeId ?: "weight_scope").get()

    fun connectToGoogleFit() {
        showProgress()
        viewState.onConnectToGoogleFit()
    }

    fun onGoogleFitInitResult(result: GoogleFit.InitResult) {
        // Non-OK results end here the progress that connectToGoogleFit started; on the OK path,
        // progress stays up until its chain finishes.
        if (result != GoogleFit.InitResult.OK) {
            hideProgress()
        }
        when (result) {
            GoogleFit.InitResult.OK -> {
                GoogleFit.get()
                    .enableSyncWeight()
                    .subscribeOn(scheduler)
                    .andThen(setGoogleFitWeightSyncEnabled())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe { showProgress() }
                    .doOnError { onGoogleFitError(it) }
                    .doOnDispose { hideProgress() }
                    .andThen(goForward())
                    .unsubscribeOnDetach()
            }
            GoogleFit.InitResult.GOOGLE_PLAY_SERVICES_UNAVAILABLE -> viewState.onGooglePlayServicesNotAvailableError()
            GoogleFit.InitResult.ERROR -> viewState.onGoogleFitInitializationError()
        }
    }

    private fun showProgress() {
        viewState.showProgress(true)
        viewState.blockScreen(true)
    }

    private fun hideProgress() {
        viewState.blockScreen(false)
        viewState.showProgress(false)
    }

    private fun setGoogleFitWeightSyncEnabled(): Completable =
        Completable
            .fromAction {
                // Any failure while saving these flags is swallowed by onErrorComplete, so
                // navigation still goes ahead.
                storage.saveGoogleFitSyncEnabled(true)
                storage.saveGoogleFitSyncWeightData(true)
            }
            .onErrorComplete()

    fun nextStep() {
        goForward()
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { viewState.showSkipSaving(true) }
            .doFinally { viewState.showSkipSaving(false) }
            .unsubscribeOnDetach()
    }

    /**
     * hideProgress runs on both success and error, closing the progress opened by
     * connectToGoogleFit or by the OK chain.
     */
    private fun goForward(): Completable =
        Single
            .zip(
                SyrarenSdk.get().HEALTH_DATA.observeLastWeight().first(Weight.empty),
                SyrarenSdk.get().USER.getUser(),
                BiFunction { w, u -> WeightIntroHelper.canLoseWeight(w, u) }
            )
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { hideProgress() }
            .flatMapCompletable { cant ->
                if (cant) {
                    Completable.fromAction { getRouter().navigateTo(WantLoseWeightIntroScreen) }
                } else {
                    // cancelFlow's own Completable is returned directly, whereas navigateTo is
                    // wrapped in fromAction.
                    getRouter().cancelFlow()
                }
            }

    fun onGoogleFitInitError() {
        hideProgress()
        viewState.onGoogleFitInitializationError()
    }

    private fun onGoogleFitError(e: Throwable) {
        Timber.e(e)
        hideProgress()
        // Auth failures get their own message; every other error falls back to the initialization
        // error.
        if (e is AuthException) {
            viewState.onGoogleFitAuthError()
        } else {
            viewState.onGoogleFitInitializationError()
        }
    }

    fun goBack() {
        getRouter().backTo(ConfirmWeightIntroScreen)
    }
}
