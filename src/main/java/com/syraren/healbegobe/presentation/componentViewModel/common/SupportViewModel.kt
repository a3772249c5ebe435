/*
 * Opens support screens for the quick-start flow: either an in-app support screen, or an email
 * screen prefilled with user and GoBe details. Navigation goes through a router that is resolved
 * from Koin each time it is used. The email path combines four async values before navigating and
 * passes its subscription to onDetachDispose.
 */
package com.syraren.healbegobe.presentation.componentViewModel.common

import com.syraren.healbegobe.R
import com.syraren.healbegobe.presentation.componentViewModel.BaseViewModel
import com.syraren.healbegobe.presentation.routers.QuickStartRouter
import com.syraren.healbegobe.presentation.screens.QuickStartScreens
import com.syraren.healbesdk.business_api.gobe.GoBe
import com.syraren.healbesdk.business_api.tasks.Tasks
import com.syraren.healbesdk.business_api.tasks.entity.ServiceInfo
import com.syraren.healbesdk.business_api.user.User
import io.reactivex.Single
import org.koin.core.component.inject

class SupportViewModel : BaseViewModel() {

    private val tasks by inject<Tasks>()
    private val gobe by inject<GoBe>()
    private val user by inject<User>()

    /**
     * Resolved on every access from the Koin scope named by scopeId, or from "quick_start_scope"
     * when scopeId is null.
     */
    private val router: QuickStartRouter
        get() = getKoin().getScope(scopeId ?: "quick_start_scope").get()

    /**
     * The getter builds a fresh Single on each call. It takes only the first service info, or
     * ServiceInfo.EMPTY if the stream completes empty.
     */
    private val serviceInfo: Single<ServiceInfo>
        get() =
            tasks
                .observeServiceInfo()
                .observeOn(scheduler)
                .take(1)
                .first(ServiceInfo.EMPTY)

    fun goToSupport(forceReset: Boolean = false) {
        // With forceReset, exit() runs before the support screen is pushed.
        if (forceReset) {
            router.exit()
        }
        router.navigateTo(QuickStartScreens.SupportIntercomScreen)
    }

    fun goToSupportEmail(forceReset: Boolean = false, emailCaptionRes: Int = R.string.email_feedback) {
        // zip waits for all four sources. An error from the service info or user sources fails the
        // whole zip and only gets logged, with no navigation, while a failed gobe read just gives
        // an empty name.
        Single.zip(
            gobe.get().map { it.name }.onErrorReturnItem(""),
            serviceInfo,
            user.getUser(),
            user.getUserEmail(),
            { gobeName, serviceInfo, user, userEmail ->
                QuickStartScreens.SupportEmailScreen(
                    emailCaptionRes,
                    user.userName.firstName,
                    user.userName.lastName,
                    userEmail,
                    serviceInfo,
                    gobeName
                )
            })
            .observeOn(scheduler)
            .subscribe({
                // forceReset makes the email screen the new root instead of pushing it onto the
                // current stack.
                if (forceReset) {
                    router.newRootScreen(it)
                } else {
                    router.navigateTo(it)
                }
            }, {
                log(it)
            })
            .onDetachDispose()
    }

}
