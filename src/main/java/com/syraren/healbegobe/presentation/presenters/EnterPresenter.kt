/*
 * Steps the user through the entry screens. The current step is held as an EnterView.EnterState in
 * state and pushed to the view with setState. onFirstViewAttach picks the first step from the SDK
 * session state and records that the intro was completed. goForward, goBackward, goLogin and
 * goRestore then change the step, while some moves leave the flow through goMain, goStart, exit or
 * alarmLogout. logoutAndBack wipes the sign-up data and logs out before resetting to START.
 */
package com.syraren.healbegobe.presentation.presenters

import com.syraren.healbegobe.main.userdata.storage.SyrarenLocalStore
import com.syraren.healbegobe.presentation.presenters.base.BasePresenter
import com.syraren.healbegobe.presentation.views.EnterView
import com.syraren.healbesdk.business_api.SyrarenSdk
import com.syraren.healbesdk.business_api.user.data.SyrarenSessionState.NEED_TO_FILL_PARAMS
import com.syraren.healbesdk.business_api.user.data.SyrarenSessionState.NEED_TO_FILL_PERSONAL
import com.syraren.healbesdk.business_api.user.data.SyrarenSessionState.VALID_NEW_USER
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import moxy.InjectViewState
import org.koin.core.component.inject
import timber.log.Timber

@InjectViewState
class EnterPresenter : BasePresenter<EnterView>() {

    /**
     * goForward and goBackward read this, so calling them before the first attach throws, because
     * the lateinit value is not yet set.
     */
    lateinit var state: EnterView.EnterState
        private set

    private val storage: SyrarenLocalStore by inject()

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        val userState = SyrarenSdk.get().USER.getSessionState()
        // Session state picks the entry step. For example, NEED_TO_FILL_PARAMS resumes at
        // FILLING_HEALTH_DATA, and any state not listed starts at START.
        this.state = when (userState) {
            NEED_TO_FILL_PARAMS -> EnterView.EnterState.FILLING_HEALTH_DATA
            NEED_TO_FILL_PERSONAL -> EnterView.EnterState.FILLING_PERSONAL_DATA
            else -> EnterView.EnterState.START
        }
        viewState.setState(state, false)
        storage.saveUserAlreadyCompleteIntro()
    }

    /**
     * Each case either stores the next step and falls through to setState below, or navigates away
     * and returns so no step is pushed.
     */
    fun goForward() {
        when (state) {
            EnterView.EnterState.START ->
                this.state = EnterView.EnterState.SIGN_UP

            EnterView.EnterState.LOGIN ->
                this.state = when (SyrarenSdk.get().USER.getSessionState()) {
                    NEED_TO_FILL_PERSONAL -> EnterView.EnterState.FILLING_PERSONAL_DATA
                    NEED_TO_FILL_PARAMS -> EnterView.EnterState.FILLING_HEALTH_DATA
                    VALID_NEW_USER -> {
                        // A new user goes to main only once the first quick start has been shown;
                        // otherwise the start screen comes first.
                        if (storage.getHasFirstQuickStartShown()) {
                            viewState.goMain()
                        } else {
                            viewState.goStart()
                        }
                        return
                    }
                    else -> {
                        viewState.goMain()
                        return
                    }
                }

            EnterView.EnterState.SIGN_UP ->
                this.state = EnterView.EnterState.FILLING_PERSONAL_DATA

            EnterView.EnterState.FILLING_PERSONAL_DATA ->
                this.state = EnterView.EnterState.FILLING_HEALTH_DATA

            EnterView.EnterState.FILLING_HEALTH_DATA -> {
                if (SyrarenSdk.get().USER.getSessionState() == VALID_NEW_USER) {
                    viewState.goStart()
                } else {
                    viewState.goMain()
                }
                return
            }
            else -> {
            }
        }

        // Forward moves pass false here, as do goLogin and goRestore; only goBackward and
        // logoutAndBack pass true.
        viewState.setState(state, false)
    }

    fun goLogin() {
        this.state = EnterView.EnterState.LOGIN
        viewState.setState(state, false)
    }

    fun goRestore() {
        this.state = EnterView.EnterState.RESTORE_PASSWORD
        viewState.setState(state, false)
    }

    /**
     * Changes the step without calling setState, so the view is not told about the switch.
     */
    fun changeSignType(login: Boolean) {
        this.state = if (login) EnterView.EnterState.LOGIN else EnterView.EnterState.SIGN_UP
    }

    /**
     * Walks one step back. START exits, and FILLING_PERSONAL_DATA asks the view about logout
     * instead of moving to LOGIN. Every other step goes back with setState and true.
     */
    fun goBackward() {
        val backState = when (state) {
            EnterView.EnterState.START -> null

            EnterView.EnterState.SIGN_UP,
            EnterView.EnterState.LOGIN -> EnterView.EnterState.START

            EnterView.EnterState.FILLING_PERSONAL_DATA,
            EnterView.EnterState.RESTORE_PASSWORD -> EnterView.EnterState.LOGIN

            EnterView.EnterState.FILLING_HEALTH_DATA -> EnterView.EnterState.FILLING_PERSONAL_DATA
        }

        if (backState == null) {
            viewState.exit()
        } else if (state == EnterView.EnterState.FILLING_PERSONAL_DATA) {
            viewState.alarmLogout()
        } else {
            this.state = backState
            viewState.setState(state, true)
        }
    }

    fun logoutAndBack() {
        // Wipes the sign-up data first, so logout always runs after it. The state and the view move
        // to START only if logout succeeds. A failure is only logged, leaving the current step.
        onDetachDisposable(storage.wipeSignUpData()
                .andThen(SyrarenSdk.get().USER.logout())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    this.state = EnterView.EnterState.START
                    viewState.setState(state, true)
                }, { Timber.e(it) }))
    }
}
