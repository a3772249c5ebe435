/*
 * Fetches the user's first and last name, the email, the first service info and the wristband name
 * in one zipped request. It hands all of them to the view in a single call. The four lookups run
 * on the injected scheduler and the result is delivered on the main thread. The subscription is
 * cleared when any view detaches.
 */
package com.syraren.healbegobe.presentation.presenters

import com.syraren.healbegobe.presentation.presenters.base.BasePresenter
import com.syraren.healbegobe.presentation.views.UserView
import com.syraren.healbesdk.business_api.SyrarenSdk
import com.syraren.healbesdk.business_api.tasks.entity.ServiceInfo
import com.syraren.healbesdk.business_api.user.data.SyrarenUser
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function4
import moxy.InjectViewState
import timber.log.Timber

/**
 * Gathers what a letter to support carries: the user's name and email, the wristband's service
 * info and name.
 */
@InjectViewState
class UserPresenter : BasePresenter<UserView>() {

    private class MailData(
        val name: String,
        val lastName: String,
        val email: String,
        val info: ServiceInfo,
        val gobeName: String
    )

    fun requestDataForMail() {
        val sdk = SyrarenSdk.get()
        /**
         * Service info falls back to ServiceInfo.EMPTY if its stream completes without a value,
         * and a failed wristband lookup gives an empty name. A failure of the user or email lookup
         * fails the whole zip, so the view gets nothing and the error is only logged.
         */
        onDetachDisposable(
            Single.zip(
                sdk.USER.getUser(),
                sdk.USER.getUserEmail(),
                sdk.TASKS.observeServiceInfo().take(1).first(ServiceInfo.EMPTY),
                sdk.GOBE.get().map { it.name }.onErrorReturnItem(""),
                Function4 { user: SyrarenUser, email: String, info: ServiceInfo, gobeName: String ->
                    MailData(user.userName.firstName, user.userName.lastName, email, info, gobeName)
                })
                .subscribeOn(scheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    viewState.onUserDataRequested(it.name, it.lastName, it.email, it.info, it.gobeName)
                }, { Timber.e(it) })
        )
    }
}
