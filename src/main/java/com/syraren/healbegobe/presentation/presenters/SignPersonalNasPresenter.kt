/*
 * Backs a personal-details sign-up screen. It loads the current user once and keeps the edited
 * nickname, gender and birth date in an immutable Personal snapshot. It re-validates after each
 * nickname or birth-date edit to switch the Next button on or off. storeData copies the snapshot
 * into the loaded user, sends it to the SDK and moves the view forward when the session state is
 * acceptable. The user field is set only by the load in onFirstViewAttach, so storeData must not
 * run before that load succeeds.
 */
package com.syraren.healbegobe.presentation.presenters

import com.syraren.healbegobe.presentation.presenters.base.BasePresenter
import com.syraren.healbegobe.presentation.viewmodel.Gender
import com.syraren.healbegobe.presentation.views.SignPersonalNasView
import com.syraren.healbesdk.business_api.SyrarenSdk
import com.syraren.healbesdk.business_api.tools.ValidatorTool
import com.syraren.healbesdk.business_api.user.data.SyrarenSessionState
import com.syraren.healbesdk.business_api.user.data.SyrarenUser
import com.syraren.healbesdk.business_api.user.data.UserName
import com.syraren.healbesdk.business_api.user.data.YMD
import io.reactivex.android.schedulers.AndroidSchedulers
import moxy.InjectViewState
import timber.log.Timber

@InjectViewState
class SignPersonalNasPresenter : BasePresenter<SignPersonalNasView>() {

    /**
     * Each edit replaces this snapshot through copy. YMD(0, 0, 0) fills in when the user has no
     * birth date, and paired comes from the user's first-connection flag.
     */
    data class Personal(val nickname: String = "",
                        val gender: Gender = Gender.MALE,
                        val dateOfBirth: YMD = YMD(0, 0, 0),
                        val paired: Boolean = false)

    private var info = Personal()
    private lateinit var user: SyrarenUser

    fun storeData() {
        // Only the birth date is checked here, and an invalid date returns before any user field
        // is changed.
        if (!ValidatorTool.isValidBirthDate(info.dateOfBirth)) {
            viewState.showBirthDateError()
            return
        }
        user.birthDate = info.dateOfBirth
        user.userName.firstName = info.nickname
        // The last name and the country code are fixed values, not taken from the form.
        user.userName.lastName = "nas"
        user.gender = info.gender.toSyrarenUserGender()
        user.address.countryISOCode = "JP"
        // doOnEvent clears progress on both success and error, and the subscription is disposed on
        // detach.
        onDetachDisposable(SyrarenSdk.get().USER.updateUser(user)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { viewState.setProgressState(true) }
                .doOnEvent { _, _ -> viewState.setProgressState(false) }
                .subscribe(::checkState, ::processError))
    }

    private fun checkInfo(): Boolean {
        val nicknameValid = UserName.validateName(info.nickname)
        // An invalid but empty nickname shows no error and clears both flags, yet the return value
        // still turns Next off. Whitespace-only text gets the empty error, and any other invalid
        // text gets the format error.
        if (!nicknameValid && info.nickname.isNotEmpty()) {
            if (info.nickname.isBlank()) {
                viewState.showNicknameEmptyError(true)
            } else {
                viewState.showNicknameError(true)
            }
        } else {
            viewState.showNicknameEmptyError(false)
            viewState.showNicknameError(false)
        }

        val birthDateValid = ValidatorTool.isValidBirthDate(info.dateOfBirth)
        // The date error is shown only for a paired user. For anyone else, an invalid date just
        // keeps Next disabled.
        viewState.showBirthDateError(info.paired && !birthDateValid)

        return nicknameValid && birthDateValid
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        // user and info are assigned on the SDK's emitting thread, before the switch to the main
        // thread. Errors are only logged, which leaves user uninitialized.
        onDetachDisposable(SyrarenSdk.get().USER.getUser()
                .doOnSuccess { user = it }
                .map(::toPersonal)
                .doOnSuccess { info = it }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(::init, Timber::e))
    }

    private fun toPersonal(user: SyrarenUser) =
            Personal(user.userName?.firstName ?: "",
                    Gender.fromSyrarenUser(user.gender),
                    user.birthDate ?: YMD(0, 0, 0),
                    user.userConfig?.isPassedFirstConnection() ?: false)

    private fun init(personal: Personal) {
        viewState.setInfo(personal)
        viewState.setNextEnabled(checkInfo())
    }

    fun setNickname(nickname: String) {
        info = info.copy(nickname = nickname)
        viewState.setNextEnabled(checkInfo())
    }

    fun setGender(index: Int) {
        // Gender takes no part in checkInfo, so Next is not re-evaluated here.
        info = info.copy(gender = Gender.fromIndex(index))
    }

    fun setBirthDate(ymd: YMD) {
        info = info.copy(dateOfBirth = ymd)
        viewState.setNextEnabled(checkInfo())
    }

    fun getBirthDate(): YMD {
        return info.dateOfBirth
    }

    private fun processError(e: Throwable) {
        Timber.e(e)
        viewState.setProgressState(false)
        viewState.onErrorOccurred()
    }

    private fun checkState(syrarenSessionState: SyrarenSessionState) {
        // Both accepted states lead forward. Any other state shows an error, and doOnEvent has
        // already cleared progress.
        when {
            SyrarenSessionState.isUserValid(syrarenSessionState) -> {
                viewState.setProgressState(false)
                viewState.goForward()
            }
            syrarenSessionState == SyrarenSessionState.NEED_TO_FILL_PARAMS -> {
                viewState.setProgressState(false)
                viewState.goForward()
            }
            else -> viewState.onErrorOccurred()
        }

    }
}
