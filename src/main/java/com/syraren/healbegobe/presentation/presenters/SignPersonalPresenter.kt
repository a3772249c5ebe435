/*
 * Drives the personal-details sign-up step. On first attach it loads the SDK user, keeps it in
 * `user`, maps it to a `Personal` form state and shows that. Each setter updates `info` and
 * recomputes whether Next is enabled. A Google Fit import merges profile fields over `info` and
 * records height, weight and `googleProfileUsed`. `storeData` copies `info` into `user`, picks
 * unit settings from the country and sends the update. It needs `user` to have loaded first.
 * `checkState` then moves forward and persists whether Google Fit data was used.
 */
package com.syraren.healbegobe.presentation.presenters

import com.syraren.googlefit.GoogleFit
import com.syraren.googlefit.data.GFProfileData
import com.syraren.healbegobe.main.userdata.storage.SyrarenLocalStore
import com.syraren.healbegobe.presentation.presenters.base.BasePresenter
import com.syraren.healbegobe.presentation.viewmodel.Gender
import com.syraren.healbegobe.presentation.views.SignPersonalView
import com.syraren.healbegobe.ui.common.formatter.isCN
import com.syraren.healbegobe.ui.common.formatter.isGB
import com.syraren.healbegobe.ui.common.formatter.isUS
import com.syraren.healbesdk.business_api.SyrarenSdk
import com.syraren.healbesdk.business_api.tools.ValidatorTool
import com.syraren.healbesdk.business_api.user.data.DistanceUnits
import com.syraren.healbesdk.business_api.user.data.SyrarenSessionState
import com.syraren.healbesdk.business_api.user.data.SyrarenUser
import com.syraren.healbesdk.business_api.user.data.HeightUnits
import com.syraren.healbesdk.business_api.user.data.UserName
import com.syraren.healbesdk.business_api.user.data.VolumeUnits
import com.syraren.healbesdk.business_api.user.data.WeightUnits
import com.syraren.healbesdk.business_api.user.data.YMD

import io.reactivex.SingleTransformer
import io.reactivex.android.schedulers.AndroidSchedulers

import java.io.IOException
import java.security.InvalidParameterException

import moxy.InjectViewState

import org.koin.core.component.inject

import timber.log.Timber

@InjectViewState
class SignPersonalPresenter : BasePresenter<SignPersonalView>() {

    /**
     * Mutable form state shared with the view, where empty strings and YMD(0, 0, 0) stand for
     * unset values.
     */
    class Personal {

        /**
         * Read only by checkInfo, where it decides whether an invalid birth date is shown as an
         * error.
         */
        var paired = false;
        var firstName: String = ""
        var secondName: String = ""
        var gender: Gender = Gender.MALE
        var dateOfBirth: YMD = YMD(0, 0, 0)
        var country: String = ""

        companion object {
             /**
              * Builds from the profile alone: a missing name becomes "", a missing birth date
              * becomes YMD(0, 0, 0), and country is never set, so it always stays empty here.
              */
             private fun fromGoogleFit(data: GFProfileData): Personal {
                 return Personal().also {
                     it.firstName = data.name ?: ""
                     it.secondName = data.lastName ?: ""
                     it.gender = Gender.fromGoogleFit(data.gender)
                     it.dateOfBirth = data.birthDate?.let { date ->
                         YMD(date.year, date.month, date.day)
                     } ?: YMD(0, 0, 0)
                 }
             }

            // Fields left empty by the Google Fit profile are taken from the current info
            internal fun fromGoogleFit(data: GFProfileData, info: Personal): Personal {
                // Only country and the two names fall back to the current info. Gender and birth
                // date always come from the profile, so a profile without a birth date resets it
                // to YMD(0, 0, 0).
                return fromGoogleFit(data).also {
                    if (it.country.isEmpty()) {
                        it.country = info.country
                    }
                    if (it.firstName.isEmpty()) {
                        it.firstName = info.firstName
                    }
                    if (it.secondName.isEmpty()) {
                        it.secondName = info.secondName
                    }
                }
            }
        }
    }

    private val storage: SyrarenLocalStore by inject()

    /**
     * init and onGoogleFitProfileReceived replace this object as a whole, while the setters mutate
     * it in place.
     */
    private lateinit var info: Personal
    /**
     * Assigned as a side effect inside toPersonal's map when getUser succeeds. storeData reports
     * an error if the load never happened.
     */
    private lateinit var user: SyrarenUser
    /**
     * Only Google Fit fills height and weight, and 0 means no value. They reach the user only if
     * ValidatorTool accepts them.
     */
    private var height: Int = 0
    private var weight: Float = 0.toFloat()

    /**
     * Set when the Google Fit fetch succeeds, and persisted only after a successful user update in
     * checkState.
     */
    private var googleProfileUsed = false

    init {
        info = Personal()
    }

    fun storeData() {
        // The birth date is checked before the user's presence, so an invalid date shows its own
        // error even if loading failed.
        if (!isDateOk) {
            viewState.showBirthDateError()
            return
        }

        if (!::user.isInitialized) {
            viewState.onErrorOccurred()
            return
        }

        user.birthDate = info.dateOfBirth
        user.userName.firstName = info.firstName
        user.userName.lastName = info.secondName
        user.sex = info.gender.toSyrarenUserGender()

        // The country setter can reject a code. The view is then reset to the user's existing
        // code, and the save still goes ahead.
        try {
            user.address.countryISOCode = info.country
        } catch (e: InvalidParameterException) {
            Timber.e(e)
            viewState.setCountry(user.address.countryISOCode ?: "")
        }

        when {
            isCN(info.country) ->
                user.userSettings.unitSettings.run {
                    weightUnits = WeightUnits.JIN
                    heightUnits = HeightUnits.CM
                    distanceUnits = DistanceUnits.KM
                    volumeUnits = VolumeUnits.ML
                }

            isGB(info.country) ->
                user.userSettings.unitSettings.run {
                    weightUnits = WeightUnits.ST_LBS
                    heightUnits = HeightUnits.FT_IN
                    distanceUnits = DistanceUnits.KM
                    volumeUnits = VolumeUnits.ML
                }

            isUS(info.country) ->
                user.userSettings.unitSettings.run {
                    weightUnits = WeightUnits.LBS
                    heightUnits = HeightUnits.FT_IN
                    distanceUnits = DistanceUnits.MI
                    volumeUnits = VolumeUnits.OZ
                }

            else -> user.userSettings.unitSettings.run {
                weightUnits = WeightUnits.KG
                heightUnits = HeightUnits.CM
                distanceUnits = DistanceUnits.KM
                volumeUnits = VolumeUnits.ML
            }
        }

        // Values are stored unconverted, treated as centimetres and kilograms.
        if (ValidatorTool.isNumberInEdges(height.toFloat(), ValidatorTool.HEIGHT_EDGES)) {
            user.bodyMeasurements.heightCM = height.toFloat()
        }

        if (ValidatorTool.isNumberInEdges(weight.toDouble(), ValidatorTool.WEIGHT_EDGES)) {
            user.bodyMeasurements.weightKG = weight
        }

        // The progress indicator shows on subscribe and hides on either success or error through
        // doOnEvent. The resulting session state goes to checkState.
        val disposable = SyrarenSdk.get().USER.updateUser(user)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { viewState.setProgressState(true) }
                .doOnEvent { _, _ -> viewState.setProgressState(false) }
                .subscribe(
                        { this.checkState(it) },
                        { throwable -> this.processError(throwable) }
                )

        // Tied to detach, so leaving the view cancels a pending update.
        onDetachDisposable(disposable)
    }

    private val isDateOk: Boolean
        get() = ValidatorTool.isValidBirthDate(info.dateOfBirth)


    /**
     * Returns true only when both names, the birth date and the country code are valid. The
     * country never shows an error itself, but it still gates Next.
     */
    private fun checkInfo(): Boolean {
        val nm = UserName.validateName(info.firstName)
        // An empty name hides both errors, yet Next stays disabled unless validateName accepts it.
        // A whitespace-only invalid name shows the empty error, and other invalid names show the
        // format error.
        if (nm || info.firstName.isEmpty()) {
            viewState.showNameEmptyError(false)
            viewState.showNameError(false)
        } else  {
            if (info.firstName.isBlank())
                viewState.showNameEmptyError(true)
            else
                viewState.showNameError(true)
        }

        val sn = UserName.validateName(info.secondName)
        if (sn || info.secondName.isEmpty()) {
            viewState.showSNameEmptyError(false)
            viewState.showSNameError(false)
        } else {
            if (info.secondName.isBlank())
                viewState.showSNameEmptyError(true)
            else
                viewState.showSNameError(true)
        }

        val db = ValidatorTool.isValidBirthDate(info.dateOfBirth)
        // The birth date error is shown only for paired users, although an invalid date disables
        // Next either way.
        viewState.showBirthDateError(info.paired && !db)

        val cnt = ValidatorTool.isCountryISOCode(info.country)

        return nm && sn && db && cnt
    }

    fun onGoogleFitResult(result: GoogleFit.InitResult) {
        when (result) {
            GoogleFit.InitResult.OK -> {
                // The profile is fetched, the used flag is set on `scheduler`, and then the UI is
                // updated on the main thread. doFinally hides the progress after success or error.
                val disposable = GoogleFit.get()
                        .googleFitUser
                        .observeOn(scheduler)
                        .doOnSuccess { googleProfileUsed = true }
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe { showGoogleProgress() }
                        .doFinally { hideGoogleProgress() }
                        .subscribe({ profileData ->
                            viewState.collapseGoogleFitView()
                            onGoogleFitProfileReceived(profileData)
                        }) { error ->
                            if (error is IOException) {
                                viewState.onNetworkErrorOccurred()
                            } else {
                                viewState.onErrorOccurred()
                            }
                        }
                // Tied to destroy rather than detach, so the fetch outlives a view re-creation.
                onDestroyDisposable(disposable)
            }

            GoogleFit.InitResult.GOOGLE_PLAY_SERVICES_UNAVAILABLE -> {
                viewState.onGooglePlayServicesNotAvailableError()
            }

            GoogleFit.InitResult.ERROR -> {
                viewState.onErrorOccurred()
            }

            else -> {
            }
        }

        // The OK path hides progress in its doFinally, so progress is hidden here for every other
        // result, including unhandled ones.
        if (result != GoogleFit.InitResult.OK) {
            hideGoogleProgress()
        }
    }

    private fun hideGoogleProgress() {
        viewState.blockScreen(false)
        viewState.setGoogleFitProgress(false)
    }

    private fun showGoogleProgress() {
        viewState.blockScreen(true)
        viewState.setGoogleFitProgress(true)
    }

    private fun onGoogleFitProfileReceived(data: GFProfileData) {
        info = Personal.fromGoogleFit(data, info)
        viewState.setInfo(info)
        // A missing weight or height becomes 0, which storeData writes only if it is in range.
        weight = data.weight ?: 0f
        height = data.height ?: 0
        viewState.setNextEnabled(checkInfo())
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        // toPersonal also stores the raw user, which storeData later mutates and sends back.
        val disposable = SyrarenSdk.get()
                .USER.getUser()
                .compose<Personal>(toPersonal())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ this.init(it) },
                        { e -> this.processError(e) })


        onDestroyDisposable(disposable)
    }

    override fun attachView(view: SignPersonalView) {
        super.attachView(view)
        // Runs on every attach, so a re-created view learns again whether Google Fit data was
        // already received.
        viewState.onCheckGoogleFitDataAlreadyReceived(storage.isGoogleFitProfileDataReceived)
    }

    /**
     * The map assigns `user` before emitting the Personal, so `user` is already set when init
     * runs.
     */
    private fun toPersonal(): SingleTransformer<SyrarenUser, Personal> {
        return SingleTransformer { single ->
            single.map { userInfo ->
            user = userInfo
            Personal().also {
                it.country = userInfo.address.countryISOCode ?: ""
                it.dateOfBirth = userInfo.birthDate
                it.firstName = userInfo.userName.firstName
                it.secondName = userInfo.userName.lastName
                it.gender = Gender.fromSyrarenUser(userInfo.sex)
                // Reflects whether the first device connection has passed.
                it.paired = userInfo.userConfig.isPassedFirstConnection()
            }
            }
        }
    }

    private fun init(info: Personal) {
        this.info = info

        viewState.setInfo(this.info)
        viewState.setNextEnabled(checkInfo())
    }

    fun setFirstName(firstName: String) {
        this.info.firstName = firstName
        viewState.setNextEnabled(checkInfo())
    }

    fun setSecondName(secondName: String) {
        this.info.secondName = secondName
        viewState.setNextEnabled(checkInfo())
    }

    /**
     * Gender is not validated, so Next is not re-evaluated here.
     */
    fun setGender(gender: Int) {
        this.info.gender = Gender.fromIndex(gender)
    }

    fun getBirthDate(): YMD {
        return this.info.dateOfBirth
    }

    fun setBirthDate(birthDate: YMD) {
        this.info.dateOfBirth = birthDate
        viewState.setNextEnabled(checkInfo())
    }

    fun setCountry(country: String) {
        this.info.country = country
        viewState.setNextEnabled(checkInfo())
    }

    private fun processError(e: Throwable) {
        Timber.e(e)
        viewState.setProgressState(false)
        viewState.onErrorOccurred()
    }

    private fun checkState(state: SyrarenSessionState) {
        // Only a valid user or NEED_TO_FILL_PARAMS counts as success. Any other state shows an
        // error, and the flag is saved only on success.
        if (!SyrarenSessionState.isUserValid(state) && state != SyrarenSessionState.NEED_TO_FILL_PARAMS) {
            viewState.onErrorOccurred()
        } else {
            viewState.setProgressState(false)
            viewState.goForward()
            storage.saveGoogleFitProfileDataReceived(googleProfileUsed)
        }
    }
}
