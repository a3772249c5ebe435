/*
 * Routes the splash screen to teaser, entry, onboarding or the authorized area, depending on the
 * SDK session state. Attaching a view asks it to initialize the SDK. checkState starts two
 * subscriptions and hands both to onDetachDisposables. One tags analytics and crash reports with
 * the user id. The other prepares the session, forgets a stored wristband that is not authorized,
 * stops the startup traces, creates the notification waitresses and picks a destination on the
 * main thread.
 */
package com.syraren.healbegobe.presentation.presenters

import android.annotation.SuppressLint
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.ktx.Firebase
import com.google.firebase.perf.ktx.performance
import com.google.firebase.perf.metrics.Trace
import com.syraren.analytics.Analytics
import com.syraren.analytics.events.AnalyticsUserProperties
import com.syraren.healbegobe.main.performance.AppStartTrace
import com.syraren.healbegobe.main.service.ChargingHasFinishedNotificationWaitress
import com.syraren.healbegobe.main.service.FirmwareUpdateHasFinishedNotificationWaitress
import com.syraren.healbegobe.main.service.SyncNotificationWaitress
import com.syraren.healbegobe.main.service.WeightNotificationWaitress
import com.syraren.healbegobe.main.userdata.storage.SyrarenLocalStore
import com.syraren.healbegobe.main.userdata.storage.entity.DefaultWristband
import com.syraren.healbegobe.main.util.Device
import com.syraren.healbegobe.presentation.presenters.base.BasePresenter
import com.syraren.healbegobe.presentation.views.SplashView
import com.syraren.healbesdk.business_api.SyrarenSdk
import com.syraren.healbesdk.business_api.user.data.SyrarenSessionState
import com.syraren.intercom.IntercomChat
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import moxy.InjectViewState
import org.koin.core.component.inject
import timber.log.Timber

@InjectViewState
class SplashPresenter : BasePresenter<SplashView>() {

    private val crashlytics by inject<FirebaseCrashlytics>()
    private val storage by inject<SyrarenLocalStore>()
    private val weightNotificationWaitress by inject<WeightNotificationWaitress>()
    private val syncNotificationWaitress by inject<SyncNotificationWaitress>()
    private val chargingHasFinishedNotificationWaitress by inject<ChargingHasFinishedNotificationWaitress>()
    private val firmwareUpdateHasFinishedNotificationWaitress by inject<FirmwareUpdateHasFinishedNotificationWaitress>()
    /**
     * This class only stops this trace, after session preparation succeeds; it never starts it.
     */
    val fullInitSdkStrace: Trace = Firebase.performance.newTrace("full_sdk_initialization")

    override fun attachView(view: SplashView) {
        super.attachView(view)
        // Runs on every attach, so each attached view is asked to initialize the SDK.
        viewState.initSdk()
        Timber.v("setApi sdk")
    }

    @SuppressLint("CheckResult")
    fun checkState() {
        // A new trace on each call. It runs from subscription until prepareSession succeeds, fails
        // or is disposed.
        val prepareSessionTrace: Trace = Firebase.performance.newTrace("sdk_prepare_session")
        Timber.v("checkState")
        // The filter skips auth data whose accessId is empty, so only a real id reaches analytics
        // and Crashlytics.
        onDetachDisposables(
                SyrarenSdk.get().USER.authData
                        .filter { it.accessId.isNotEmpty() }
                        .subscribe({
                            // Runs for every non-empty auth emission, so a later id change is
                            // reported again.
                            Analytics.setUserProperty(AnalyticsUserProperties.ID, it.userUUID)
                            crashlytics.setUserId(it.userUUID)
                        }, { Timber.e(it) }),
                SyrarenSdk.get().USER.prepareSession()
                        .doOnSubscribe { prepareSessionTrace.start() }
                        .doFinally { prepareSessionTrace.stop() }
                        .flatMap { forgetUnauthorizedWristband(it) }
                        .doAfterSuccess {
                            // Runs only after success and before observeOn, so not necessarily on
                            // the main thread. On error, both traces keep running and no
                            // waitresses are created.
                            AppStartTrace.stop()
                            fullInitSdkStrace.stop()
                            initNotificationWaitresses()
                            if (SyrarenSessionState.isUserValid(it)) {
                                // Intercom sign-in happens only for states that isUserValid
                                // accepts.
                                IntercomChat.get().signIn(Device.defaultVersionName)
                            }
                        }
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            Timber.d("state: %s", it)
                            // VALID_NEW_USER first records WRISTBAND_PAIRED as "false", then takes
                            // the same path as VALID_OLD_USER.
                            when (it) {
                                SyrarenSessionState.VALID_NEW_USER -> {
                                    Analytics.setUserProperty(AnalyticsUserProperties.WRISTBAND_PAIRED, "false")
                                    goAuthorized()
                                }
                                SyrarenSessionState.VALID_OLD_USER -> goAuthorized()
                                SyrarenSessionState.NEED_TO_FILL_PARAMS, SyrarenSessionState.NEED_TO_FILL_PERSONAL -> viewState.goEnter()
                                else -> {
                                    // Any other state: users who already finished the intro go to
                                    // entry, and everyone else goes to the teaser.
                                    if (storage.getUserAlreadyCompleteIntro())
                                        viewState.goEnter()
                                    else
                                        viewState.goTeaser()
                                }
                            }
                        }, {
                            // Only prepareSession errors arrive here, because the wristband step
                            // swallows its own errors.
                            Timber.e(it)
                            viewState.goTeaser()
                        })
        )
    }

    private fun goAuthorized() {
        // For example, quick start passed and second onboarding not complete leads to the second
        // part. Every other combination goes to the authorized area.
        if (!storage.userAlreadyCompleteSecondOnboarding && storage.getHasFirstQuickStartPassed()) {
            viewState.goSecondPartOnboarding()
        } else {
            viewState.goAuthorized()
        }
    }

    /**
     * Always emits the same state it was given.
     */
    private fun forgetUnauthorizedWristband(state: SyrarenSessionState): Single<SyrarenSessionState> {
        val defaultWristband = storage.defaultWristband
        // Nothing is forgotten when no wristband is stored or the stored one is authorized.
        return if (defaultWristband == DefaultWristband.EMPTY || defaultWristband.authorized) {
            Single.just(state)
        } else {
            // The stored default is cleared only after forget completes. If either step fails, the
            // error is dropped, the stored wristband may remain, and the state still emits.
            SyrarenSdk.get().GOBE.forget()
                    .andThen(Completable.fromAction {
                        storage.saveDefaultWristband(DefaultWristband.EMPTY)
                    })
                    .onErrorComplete()
                    .toSingleDefault(state)
        }
    }

    // Reading the lazy delegates creates the waitresses.
    private fun initNotificationWaitresses() {
        weightNotificationWaitress
        syncNotificationWaitress
        chargingHasFinishedNotificationWaitress
        firmwareUpdateHasFinishedNotificationWaitress
    }
}
