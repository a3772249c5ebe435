/*
 * Decides whether to show the email confirmation advice and publishes it, with the user's email,
 * through LiveData using postValue. Resending the confirmation stores a sent flag locally, and
 * that flag hides the advice from then on.
 */
package com.syraren.healbegobe.ui.mainscreen

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.syraren.healbegobe.main.userdata.storage.SyrarenLocalStore
import com.syraren.healbegobe.presentation.componentViewModel.BaseViewModel
import com.syraren.healbesdk.business_api.SyrarenSdk
import com.syraren.healbesdk.business_api.user.User
import io.reactivex.Single
import org.koin.core.component.inject
import timber.log.Timber

class EmailConfirmationAdviceViewModel : BaseViewModel() {

    private val user: User by inject()
    private val storage: SyrarenLocalStore by inject()

    private val _showAdviceData = MutableLiveData<EmailConfirmationAdviceData>()
    val showAdviceData: LiveData<EmailConfirmationAdviceData> = _showAdviceData

    fun viewAttached() {
        // Deferred so the confirmation status is read at subscription time on the scheduler, not
        // when viewAttached is called.
        val single = Single.defer {
            val hasEmailConfirmed = user.hasEmailConfirmed()
            user.getUserEmail()
                .observeOn(scheduler)
                .map { EmailConfirmationAdviceData(it, shouldShowAdvice(hasEmailConfirmed)) }
        }
            .subscribeOn(scheduler)
            .doOnSuccess { _showAdviceData.postValue(it) }
        single.onDetachDispose { Timber.e(it) }

        // Rechecks visibility against the last delivered value. Because postValue applies
        // asynchronously, this may still see an older value or none.
        scheduler.scheduleDirect {
            val data = _showAdviceData.value ?: return@scheduleDirect
            if (data.email.isBlank()) return@scheduleDirect // Empty data or data isn't updated

            val hasEmailConfirmed = user.hasEmailConfirmed()
            _showAdviceData.postValue(data.copy(showAdvice = shouldShowAdvice(hasEmailConfirmed)))
        }
    }

    fun resendEmailConfirmation() {
        val disposable = SyrarenSdk.get().USER.resendEmailConfirmation()
            .subscribeOn(scheduler)
            .doOnSubscribe {
                // The flag is stored as soon as the request is subscribed, before any response
                // arrives.
                storage.setEmailConfirmationSent(true)
            }.subscribe({
                // Without an earlier value, this posts an empty email, which the recheck in
                // viewAttached skips as blank.
                _showAdviceData.postValue(_showAdviceData.value?.copy(showAdvice = false) ?: EmailConfirmationAdviceData("", false))
                Timber.d("Email has confirmation sent")
            }, {
                Timber.e(it)
            })

        onDestroyDispose(disposable)
    }

    private fun shouldShowAdvice(
        hasEmailConfirmed: Boolean,
        emailConfirmationSent: Boolean = storage.hasEmailConfirmationSent()
    ): Boolean {
        return !emailConfirmationSent && !hasEmailConfirmed
    }
}
