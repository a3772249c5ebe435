/*
 * Holds the session state in a BehaviorProcessor that starts at SESSION_NOT_PREPARED. The state is
 * exposed three ways: as a current value, as a stream of changes, and as Completable gates.
 * setSessionState pushes into the processor, and sessionState reads its latest value. userValid
 * and userOperable turn that value into either complete or a UserSessionWrongStateException error.
 * Both gates read the state when they are built, not when they are subscribed, so a gate built
 * early can hold an older verdict.
 */
package com.syraren.healbesdk.business_api

import com.syraren.healbesdk.business_api.exceptions.UserSessionWrongStateException
import com.syraren.healbesdk.business_api.user.data.SyrarenSessionState
import com.syraren.healbesdk.serverApi.AccessProvider

import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.processors.BehaviorProcessor

class SessionClient constructor(private val accessProvider: AccessProvider) {

    private val sessionStateProcessor: BehaviorProcessor<SyrarenSessionState> =
            BehaviorProcessor.createDefault(SyrarenSessionState.SESSION_NOT_PREPARED)

    fun isUserValid() = SyrarenSessionState.isUserValid(sessionState)

    fun isUserOperable() = SyrarenSessionState.isUserOperable(sessionState)

    val sessionState: SyrarenSessionState
        get() = sessionStateProcessor.value ?: SyrarenSessionState.SESSION_NOT_PREPARED

    fun setSessionState(state: SyrarenSessionState): SyrarenSessionState {
        sessionStateProcessor.onNext(state)
        return state
    }

    /**
     * distinctUntilChanged drops repeated pushes of the same state. A new subscriber first
     * receives the latest state.
     */
    fun observeSessionState(): Flowable<SyrarenSessionState> =
            sessionStateProcessor.distinctUntilChanged()

    fun hasAccessId() = accessProvider.accessId.isNotEmpty()

    /**
     * The state is checked at call time, and the result is subscribed on the data scheduler.
     */
    fun userValid(): Completable {
        return if (SyrarenSessionState.isUserValid(sessionState)) {
            Completable.complete().subscribeOn(SdkConfiguration.DEFAULT.dataScheduler)
        } else {
            Completable.error(UserSessionWrongStateException(sessionState))
        }.subscribeOn(SdkConfiguration.DEFAULT.dataScheduler)
    }

    fun userOperable(): Completable {
        return if (isUserOperable()) {
            Completable.complete()
        } else {
            Completable.error(UserSessionWrongStateException(sessionState))
        }
    }
}
