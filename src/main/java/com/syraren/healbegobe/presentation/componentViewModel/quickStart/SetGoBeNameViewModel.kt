/*
 * Drives the quick-start step where the user names their GoBe device. A lazily built LiveData
 * suggests a default name from the user's first name and the device version. save sends the chosen
 * name to the device and shows progress while it runs; on success it calls navigateForward, and on
 * failure it posts a one-shot error event. In the full quick-start scenario, attaching the view
 * records the first quick start as passed, and going forward opens onboarding instead of exiting.
 */
package com.syraren.healbegobe.presentation.componentViewModel.quickStart

import androidx.lifecycle.LiveData
import androidx.lifecycle.LiveDataReactiveStreams
import androidx.lifecycle.MutableLiveData

import com.syraren.healbegobe.main.userdata.storage.SyrarenLocalStore
import com.syraren.healbegobe.main.util.archhelpers.Event
import com.syraren.healbegobe.presentation.screens.QuickStartScreens
import com.syraren.healbegobe.ui.quickStart.QuickStartNavigationScenarios
import com.syraren.healbesdk.business_api.gobe.GoBe
import com.syraren.healbesdk.business_api.user.User
import com.syraren.healbesdk.business_api.user.data.SyrarenUser
import com.syraren.healbesdk.business_api.user_storage.entity.GoBeVersion
import com.syraren.healbesdk.business_api.user_storage.entity.SyrarenDevice

import io.reactivex.Single
import io.reactivex.functions.BiFunction

import org.koin.core.component.inject

class SetGoBeNameViewModel : BaseQuickStartViewModel() {

    private val storage: SyrarenLocalStore by inject()
    private val gobe: GoBe by inject()
    private val user: User by inject()

    val gobeName: LiveData<String> by lazy {
        LiveDataReactiveStreams.fromPublisher(
            Single.defer {
                Single.zip(
                    user.getUser(),
                    gobe.get(),
                    BiFunction<SyrarenUser, SyrarenDevice, String> { user, gobe ->
                        // Default name ends with the device generation digit ('3' or '2')
                        val iLetterAsIs = if (gobe.version == GoBeVersion.GOBE_3_0) 0x33 else 0x32
                        // For a user named Ann with a non-3.0 device, this gives "Ann's GoBe2".
                        user.userName.firstName + "'s GoBe" + iLetterAsIs.toChar()
                    })
                    .onErrorReturnItem("")
            }
                .toFlowable()
        )
    }

    private val _showError = MutableLiveData<Event<Boolean>>()

    val showError: LiveData<Event<Boolean>> = _showError

    private val _savingInProgress = MutableLiveData(false)

    val savingInProgress: LiveData<Boolean> = _savingInProgress

    fun viewAttached() {
        if (router.quickStartScenario == QuickStartNavigationScenarios.FULL) {
            storage.saveFirstQuickStartHasPassed(true)
        }
    }

    fun save(newName: String) {
        // doFinally clears this flag after both success and error.
        _savingInProgress.postValue(true)
        gobe.setName(newName)
            .doFinally { _savingInProgress.postValue(false) }
            .subscribe({ navigateForward() }, {
                _showError.postValue(Event(true))
                log(it)
            })
            .onDetachDispose()
    }

    fun navigateForward() {
        if (router.quickStartScenario == QuickStartNavigationScenarios.FULL) {
            router.replaceScreen(QuickStartScreens.OnboardingScreen(1))
        } else {
            router.exit()
        }
    }
}
