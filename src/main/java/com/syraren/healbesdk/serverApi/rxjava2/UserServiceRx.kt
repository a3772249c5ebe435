/*
 * Adapts UserService's suspending calls to RxJava 2 by running each one inside rxSingle on the
 * caller's dispatcher. The coroutine starts only when the Single is subscribed, its return value
 * becomes the Single's success, and a thrown exception becomes its error.
 */
package com.syraren.healbesdk.serverApi.rxjava2

import com.syraren.healbesdk.serverApi.StatusResponse
import com.syraren.healbesdk.serverApi.user.UserAuthResponse
import com.syraren.healbesdk.serverApi.user.UserService
import com.syraren.healbesdk.serverApi.user.entity.UserInfoNetwork
import com.syraren.healbesdk.serverApi.user.entity.UserIntegrationsNetwork
import com.syraren.healbesdk.serverApi.user.entity.UserPhoneNetwork
import io.reactivex.Single
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.rx2.rxSingle

fun UserService.authUser(
        email: String,
        password: String,
        dispatcher: CoroutineDispatcher
): Single<UserAuthResponse> = rxSingle(dispatcher) {
    // This resolves to UserService's own two-argument authUser rather than recursing, because this
    // extension also needs a dispatcher.
    authUser(email, password)
}

fun UserService.loadUserInfo(
        dispatcher: CoroutineDispatcher
): Single<UserAuthResponse> = rxSingle(dispatcher) {
    downloadUserInfo()
}


fun UserService.updateUserInfo(
        userInfo: UserInfoNetwork,
        integrations: MutableList<UserIntegrationsNetwork>? = null,
        dispatcher: CoroutineDispatcher
): Single<UserAuthResponse> = rxSingle(dispatcher) {
    // When the caller omits integrations, null is passed through unchanged.
    updateUserInfo(userInfo, integrations)
}

fun UserService.registerUser(
        email: String,
        password: String,
        dispatcher: CoroutineDispatcher
): Single<UserAuthResponse> = rxSingle(dispatcher) {
    registerUser(email, password)
}


fun UserService.resetPassword(
        email: String,
        phoneNetwork: UserPhoneNetwork,
        dispatcher: CoroutineDispatcher
): Single<StatusResponse> = rxSingle(dispatcher) {
    // Unlike the other calls, this one emits a StatusResponse instead of a UserAuthResponse.
    resetPassword(email, phoneNetwork)
}
