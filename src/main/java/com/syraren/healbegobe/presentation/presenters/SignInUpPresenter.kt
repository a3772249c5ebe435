/*
 * Runs a sign-in and sign-up screen: it keeps the typed email, the password, the privacy flag and
 * the marketing-consent flag, and rechecks them on each change to update error markers and the
 * Next button. On submit it asks the SDK for the session state. It then logs in or registers,
 * storing the consent flag after registration, and records analytics user properties. On success
 * it may wipe the previous account's local data, navigates on and preloads help pages. Server
 * errors map to specific view messages, and any other error becomes a toast.
 */
package com.syraren.healbegobe.presentation.presenters

import android.annotation.SuppressLint

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.syraren.analytics.Analytics
import com.syraren.analytics.events.AnalyticsEvents
import com.syraren.analytics.events.AnalyticsUserProperties
import com.syraren.googlefit.GoogleFit
import com.syraren.healbegobe.main.userdata.HelpManager
import com.syraren.healbegobe.main.util.Device
import com.syraren.healbegobe.presentation.presenters.base.BasePresenter
import com.syraren.healbegobe.presentation.views.SignInUpView
import com.syraren.healbegobe.ui.common.formatter.isValidEmailAddress
import com.syraren.healbesdk.utils.dateutil.calculateAge
import com.syraren.healbegobe.ui.help.HelpPages
import com.syraren.healbesdk.business_api.SyrarenSdk
import com.syraren.healbesdk.business_api.converters.DateConverter
import com.syraren.healbesdk.business_api.user.data.SyrarenSessionState
import com.syraren.healbesdk.business_api.user.data.SyrarenSessionState.NEED_TO_FILL_PARAMS
import com.syraren.healbesdk.business_api.user.data.SyrarenSessionState.NEED_TO_FILL_PERSONAL
import com.syraren.healbesdk.business_api.user.data.SyrarenSessionState.USER_NOT_AUTHORIZED
import com.syraren.healbesdk.business_api.user.data.SyrarenSessionState.VALID_NEW_USER
import com.syraren.healbesdk.business_api.user.data.SyrarenSessionState.VALID_OLD_USER
import com.syraren.healbesdk.serverApi.exceptions.ResponseCode
import com.syraren.healbesdk.serverApi.exceptions.ServerWrongCodeException
import com.syraren.intercom.IntercomChat

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.Locale

import moxy.InjectViewState

import org.koin.core.component.inject

import timber.log.Timber

@InjectViewState
class SignInUpPresenter : BasePresenter<SignInUpView>() {

    private val crashlytics: FirebaseCrashlytics by inject()
    private val helpManager: HelpManager by inject()

    /**
     * Mutable holder for the typed credentials; both fields start empty and are replaced by
     * setEmail and setPassword.
     */
    private data class UserInfo(var email: String = "", var password: String = "")

    private val info = UserInfo()
    /**
     * Re-validates on change because login mode drops both the privacy requirement and the
     * password length rule.
     */
    var isInLoginMode = false
        set(value) {
            field = value
            checkData()
        }
    /**
     * Filled asynchronously from the SDK's stored email on first attach; while it stays empty,
     * goNext never wipes data.
     */
    private var oldUserEmail = ""

    private var sessionExpired = false
    /**
     * Mirrors the new value to the view and re-validates, since sign-up cannot proceed without it.
     */
    var privacyIsChecked = false
        set(v) {
            field = v
            viewState.setPrivacyChecked(v)
            checkData()
        }
    private var offersIsChecked = true
    /**
     * Defaults to the device's country code and is passed to the help preload in goNext.
     */
    private var locale: String = Locale.getDefault().country
    private var articlesLocale: String = ""

    fun setSessionState(state: Boolean) {
        sessionExpired = state
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // The subscription is disposed on detach, so a fast detach can leave oldUserEmail empty.
        val disposible = SyrarenSdk.get().USER.getUserEmail().subscribe({ oldUserEmail = it }, { Timber.e(it) })

        onDetachDisposable(disposible)
    }

    override fun attachView(view: SignInUpView) {
        super.attachView(view)
        val loginOk = isValidEmailAddress(info.email)
        // Recomputes the Next state straight from stored fields so a re-attached view gets it
        // back; here the four-character minimum applies even in login mode.
        val passOk = info.password.length >= 4
        viewState.setNextEnabled(loginOk && passOk && (privacyIsChecked || isInLoginMode))
        viewState.setProgressEnabled(false)
        viewState.setPrivacyChecked(privacyIsChecked)
        viewState.setOffersChecked(offersIsChecked)

        // Set through setSessionState before the view attaches; each attach repeats the notice
        // while the flag stays true.
        if(sessionExpired) viewState.sessionExpired()
    }

    fun setOffersIsChecked(isChecked: Boolean) {
        viewState.setOffersChecked(isChecked)
        offersIsChecked = isChecked
    }

    fun setLocales(locale: String, articlesLocale: String) {
        this.locale = locale
        this.articlesLocale = articlesLocale
    }

    fun setEmail(value: String) {
        info.email = value
        checkData()
        // Runs after checkData, so the login error marker is always off right after the email
        // changes.
        viewState.setLoginErrorEnabled(false)
    }

    fun setPassword(value: String) {
        info.password = value
        checkData()
        viewState.setPasswordErrorEnabled(false)
    }

    /**
     * Returns only format validity, where an empty field counts as valid; the Next button also
     * needs non-blank fields and, outside login mode, privacy consent. Example: empty email and
     * password return true but leave Next disabled.
     */
    fun checkData(): Boolean {
        val emailIsValid = isEmailValid()
        val passwordIsValid = isPasswordValid()
        val ready = emailIsValid &&
                passwordIsValid &&
                info.email.isNotBlank() &&
                info.password.isNotBlank() &&
                (privacyIsChecked || isInLoginMode)
        viewState.setLoginErrorEnabled(!emailIsValid)
        viewState.setPasswordErrorEnabled(!passwordIsValid)
        viewState.setNextEnabled(ready)

        return emailIsValid && passwordIsValid
    }

    /**
     * Same field checks as checkData without the consent rule and without touching the view.
     */
    fun isDataValid(): Boolean {
        val emailIsValid = isEmailValid()
        val passwordIsValid = isPasswordValid()

        return emailIsValid &&
                passwordIsValid &&
                info.email.isNotBlank() &&
                info.password.isNotBlank()
    }

    private fun isEmailValid(): Boolean {
        // An empty email counts as valid so an untouched field shows no error.
        return info.email.isEmpty() || isValidEmailAddress(info.email)
    }

    private fun isPasswordValid(): Boolean {
        // Login mode accepts any password; sign-up needs at least 4 characters, so "abc" fails and
        // "abcd" passes.
        return info.password.isEmpty() || isInLoginMode || info.password.length >= 4 && !isInLoginMode
    }

    fun sendData() {
        if (!checkData()) return

        // Only registration logs the sign-up start event.
        if(!isInLoginMode) Analytics.logEvent(AnalyticsEvents.SIGN_UP_BEGIN)

        viewState.startProgress()

        // Login or registration runs only when the SDK reports USER_NOT_AUTHORIZED; any other
        // state passes straight through.
        val disposable = SyrarenSdk.get().USER.prepareSession()
                .flatMap { state ->
                    if (state == USER_NOT_AUTHORIZED) {
                        if (isInLoginMode) {
                            SyrarenSdk.get().USER.login(info.email, info.password)
                        } else {
                            // after registration, store the marketing consent in the user's preferences
                            SyrarenSdk.get().USER.register(info.email, info.password)
                            .flatMap { s ->
                                SyrarenSdk.get().USER.getUser()
                                .doOnSuccess {
                                    // Consent is set on the fetched user, and updateUser's emitted
                                    // state becomes the chain's result.
                                    it.userPreferences.allowMarketingCommunication = offersIsChecked
                                }
                                .flatMap {
                                    SyrarenSdk.get().USER.updateUser(it)
                                }
                            }
                        }

                    } else {
                        Single.just(state)
                    }
                }
                .doAfterSuccess(this::updateAnalyticsUserInfo)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { result ->
                            if(isInLoginMode) IntercomChat.get().signIn(Device.defaultVersionName)
                            // Runs on the main thread because of the preceding observeOn.
                            goNext(result)
                        }, this::onError
                )
        onDetachDisposable(disposable)
    }

    @SuppressLint("RxLeakedSubscription", "CheckResult")
    private fun goNext(state: SyrarenSessionState) {
        // The event depends on the mode at success time, not at submit time.
        Analytics.logEvent(if(isInLoginMode) AnalyticsEvents.SIGNED_IN else AnalyticsEvents.SIGN_UP_REGISTERED)
        Timber.d("Before wipe data. Old user email: %s, new user email: %s", oldUserEmail, info.email)

        // a different account signed in: drop the previous user's local data
        if (oldUserEmail.isNotEmpty() && !oldUserEmail.equals(info.email, ignoreCase = true)) {
            // Emails compare case-insensitively, so a change only in letter case keeps the local
            // data.
            viewState.wipeData()
            GoogleFit.getOrNull()
                    ?.signOutGoogleAccount()
                    ?.doAfterTerminate {
                        // Deinit waits until sign-out completes or fails; the sign-out
                        // subscription is tied to the view's detach.
                        GoogleFit.deinit()
                    }
                    ?.let(::unsubscribeOnDetach)
        }
        // A login to an account with an unfinished profile flips the view to the other sign type
        // before navigating.
        if (isInLoginMode && (state == NEED_TO_FILL_PERSONAL || state == NEED_TO_FILL_PARAMS)) {
            viewState.switchSignType()
        }

        viewState.navigateForward()

        // preload help pages for the current locale; a page that fails leaves the others loading,
        // and the failures arrive together at the end
        Observable.fromArray(*HelpPages.values())
            .subscribeOn(scheduler)
            .flatMapSingle({ page ->
                helpManager.getHelp(locale, page)
            }, true)
            .subscribe({}, { Timber.e(it) })

        // Progress stops after navigation and without waiting for the help preload.
        viewState.stopProgress()
    }

    private fun updateAnalyticsUserInfo(state: SyrarenSessionState) {
        // Blocks the calling thread; doAfterSuccess calls this before observeOn, so it runs off
        // the main thread.
        val user = SyrarenSdk.get().USER.getUser()
            .observeOn(scheduler).blockingGet()

        // Age and sex are recorded for NEED_TO_FILL_PARAMS too, but not for NEED_TO_FILL_PERSONAL.
        if(state == VALID_OLD_USER || state == VALID_NEW_USER || state == NEED_TO_FILL_PARAMS) {
            try {
                // A birth date that cannot be parsed is logged and the age property is skipped.
                Analytics.setUserProperty(AnalyticsUserProperties.AGE, DateConverter.ymdToTime(user.birthDate).calculateAge().toString())
            } catch (e: IllegalArgumentException) {
                Timber.e(e)
            }

            // Only codes 1 and 2 set a value; any other code leaves sex unset.
            when (user.sex) {
                1 -> {
                    Analytics.setUserProperty(AnalyticsUserProperties.SEX, "male")
                }
                2 -> {
                    Analytics.setUserProperty(AnalyticsUserProperties.SEX, "female")
                }
            }
        }
        // Recorded for every session state.
        Analytics.setUserProperty(AnalyticsUserProperties.WRISTBAND_PAIRED, user.userConfig.isPassedFirstConnection().toString())

        if(state == VALID_OLD_USER || state == VALID_NEW_USER) {

            // Zero or negative measurements are treated as absent and not sent.
            if(user.bodyMeasurements.heightCM > 0) Analytics.setUserProperty(AnalyticsUserProperties.HEIGHT, user.bodyMeasurements.heightCM.toString())
            if(user.bodyMeasurements.weightKG > 0) Analytics.setUserProperty(AnalyticsUserProperties.WEIGHT, user.bodyMeasurements.weightKG.toString())
        }

        // Blocking read of auth data; a blank UUID sets neither the analytics ID nor the
        // Crashlytics user ID.
        SyrarenSdk.get().USER.authData.blockingGet().run {
            if (userUUID.isNotBlank()) {
                Analytics.setUserProperty(AnalyticsUserProperties.ID, userUUID)
                crashlytics.setUserId(userUUID)
            }
        }
    }

    private fun onError(error: Throwable) {
        Timber.e(error)
        viewState.stopProgress()
        if (error is ServerWrongCodeException) {
            // Wrong credentials and an already registered email get dedicated messages and return
            // early; every other error falls through to a toast.
            if (error.codes.contains(ResponseCode.LoginOrPasswordIsWrong)) {
                viewState.wrongParams()
                return
            } else if (error.codes.contains(ResponseCode.UserExists)) {
                viewState.emailAlreadyRegistered()
                return
            }
        }

        viewState.toast(error)
    }
}
