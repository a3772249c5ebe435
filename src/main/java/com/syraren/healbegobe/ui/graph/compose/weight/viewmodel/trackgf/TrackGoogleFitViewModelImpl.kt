/*
 * Connects Google Fit during the weight intro and chooses the next screen. Connecting initializes
 * Google Fit and passes the result to onGoogleFitInitResult. On success it enables weight sync,
 * saves two local sync flags, then reads the last weight and the user to decide whether a weight
 * goal can be set. Failures become error events, and skipping moves forward directly.
 */
package com.syraren.healbegobe.ui.graph.compose.weight.viewmodel.trackgf

import android.content.Context
import com.syraren.googlefit.GoogleFit
import com.syraren.googlefit.exceptions.AuthException
import com.syraren.healbegobe.main.userdata.storage.SyrarenLocalStore
import com.syraren.healbegobe.presentation.presenters.weight.WeightIntroHelper
import com.syraren.healbegobe.presentation.viewmodel.graph.Weight
import com.syraren.healbesdk.business_api.SyrarenSdk
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import org.koin.core.component.inject
import timber.log.Timber

class TrackGoogleFitViewModelImpl : TrackGoogleFitViewModel() {

    private val storage: SyrarenLocalStore by inject()

    override fun onConnectToGoogleFitClicked(context: Context, clientId: String) {
        val disposable = GoogleFit.init(context, clientId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ onGoogleFitInitResult(it) }, { onConnectError(it) })

        onDestroyDispose(disposable)
    }

    private fun onConnectError(e: Throwable) {
        Timber.e(e)
        sendEvent(TrackGoogleFitEvent.GoogleFitInitializationError)
    }

    override fun onGoogleFitInitResult(result: GoogleFit.InitResult) {
        when (result) {
            GoogleFit.InitResult.OK -> {
                val disposable = GoogleFit.get().enableSyncWeight()
                    .subscribeOn(scheduler)
                    .andThen(setGoogleFitWeightSyncEnabled())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnError { onGoogleFitError(it) }
                    .andThen(goForward())
                    .subscribe({}, { Timber.e(it) })

                onDestroyDispose(onDestroyDispose(disposable))
            }
            GoogleFit.InitResult.GOOGLE_PLAY_SERVICES_UNAVAILABLE -> {
                sendEvent(TrackGoogleFitEvent.GooglePlayServicesNotAvailableError)
            }
            GoogleFit.InitResult.ERROR -> {
                sendEvent(TrackGoogleFitEvent.GoogleFitInitializationError)
            }
        }
    }

    override fun onSkipClicked() {
        sendEvent(TrackGoogleFitEvent.GoForward)
    }

    private fun setGoogleFitWeightSyncEnabled(): Completable {
        return Completable.fromAction {
            storage.saveGoogleFitSyncEnabled(true)
            storage.saveGoogleFitSyncWeightData(true)
        }.onErrorComplete()
    }

    private fun goForward(): Completable {
        val data = SyrarenSdk.get().HEALTH_DATA
        val user = SyrarenSdk.get().USER

        // Both the last weight (Weight.empty if none is emitted) and the user must load; the
        // helper's answer on whether weight can be lost picks the next event.
        return Single.zip(
            data.observeLastWeight().first(Weight.empty),
            user.getUser(),
            {weight, user -> WeightIntroHelper.canLoseWeight(weight, user) }
        )
            .observeOn(AndroidSchedulers.mainThread())
            .flatMapCompletable { onGoForwardChecked(it) }
    }

    private fun onGoForwardChecked(setGoalPossible: Boolean): Completable {
        return if (setGoalPossible) {
            Completable.fromAction { sendEvent(TrackGoogleFitEvent.GoForward) }
        } else {
            // GoMain is sent right away, whereas GoForward above waits until subscription;
            // cancelFlow's completable becomes the rest of the chain.
            sendEvent(TrackGoogleFitEvent.GoMain)
            cancelFlow()
        }
    }

    private fun onGoogleFitError(e: Throwable) {
        Timber.e(e)

        // Auth failures get their own event; any other failure is reported as an initialization
        // error.
        if (e is AuthException)
            sendEvent(TrackGoogleFitEvent.GoogleFitAuthError)
        else
            sendEvent(TrackGoogleFitEvent.GoogleFitInitializationError)
    }
}
