/*
 * Loads the user profile from the SDK, keeps that object as the working copy, and writes each
 * field edit from the view straight into it. Each setter parses its input, sets a per-field
 * validity flag and tells the view which error to show or clear. save() checks the four flags,
 * sends the object to the SDK, then records analytics and closes the view. The gender and birth
 * date as loaded are kept as a baseline so the view can warn about a wristband reset and so they
 * can be rolled back. Weight is shown from a separate stream that combines the user with the last
 * weight record.
 */
package com.syraren.healbegobe.presentation.presenters

import com.syraren.analytics.Analytics
import com.syraren.analytics.events.AnalyticsEvents
import com.syraren.analytics.events.AnalyticsUserProperties
import com.syraren.healbegobe.presentation.presenters.base.BasePresenter
import com.syraren.healbegobe.presentation.viewmodel.Gender
import com.syraren.healbegobe.presentation.views.ProfileEditView
import com.syraren.healbegobe.ui.common.formatter.parseLength
import com.syraren.healbesdk.utils.dateutil.calculateAge
import com.syraren.healbesdk.business_api.SyrarenSdk
import com.syraren.healbesdk.business_api.converters.DateConverter
import com.syraren.healbesdk.business_api.tools.ValidatorTool
import com.syraren.healbesdk.business_api.user.data.FtInPair
import com.syraren.healbesdk.business_api.user.data.SyrarenUser
import com.syraren.healbesdk.business_api.user.data.HeightUnits
import com.syraren.healbesdk.business_api.user.data.UserName
import com.syraren.healbesdk.business_api.user.data.WeightUnits
import com.syraren.healbesdk.business_api.user.data.YMD
import com.syraren.healbesdk.models.healthdata.HDWeight

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction

import java.security.InvalidParameterException

import moxy.InjectViewState

import timber.log.Timber

/**
 * Edits the loaded SyrarenUser in place; nothing is stored until save() succeeds, and save() is
 * refused while any of the four validity flags is false.
 */
@InjectViewState class ProfileEditPresenter : BasePresenter<ProfileEditView>() {

    /**
     * Baseline birth date, set in attachView together with user; every read is reached only when
     * user is non-null, so it is assigned by then.
     */
    private lateinit var birthDate: YMD
    /**
     * Baseline sex code from the loaded user, compared with user.sex to decide whether the reset
     * messages are shown.
     */
    private var gender: Int = 0
    private var user: SyrarenUser? = null
    /**
     * Makes the wristband reset warning appear at most once for the life of this presenter.
     */
    private var wristbandResetWarningShowed = false
    /**
     * Validity flags start true, so save() is not blocked by a field the user never touched; each
     * setter and validator overwrites its own flag.
     */
    private var nameCorrect = true
    private var lastNameCorrect = true
    private var stepLenCorrect = true
    private var heightCorrect = true

    /**
     * With no user loaded, null != gender is true and the birth date check is short-circuited.
     */
    private fun isPrimaryProfileStatsChanged()
            = user?.sex != gender || birthDate != user?.birthDate

    private fun isPassedFirstConnection() = user?.userConfig?.isPassedFirstConnection() ?: false

    override fun attachView(view: ProfileEditView?) {
        super.attachView(view)
        // Each attach replaces user and both baselines with the fetched user; on error the view is
        // closed.
        val disposable = SyrarenSdk.get().USER.getUser()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ user ->
                    this.user = user
                    gender = user.sex
                    birthDate = user.birthDate
                    viewState.updateData(user)
                    // Baselines equal the fresh values here, so both reset messages are hidden.
                    viewState.showGenderWristbandWillBeResetMessage(false)
                    viewState.showBirthDateWristbandWillBeResetMessage(false)
                    // Sets the name flags and shows field errors for the loaded data.
                    validateUser(user)
                }, { viewState.close() })

        onDetachDisposable(disposable)

        onCountZeroDisposable {
            // combineLatest emits only after both streams have emitted once, then again on every
            // emission from either.
            Flowable.combineLatest(
                    SyrarenSdk.get().USER.observeUser(),
                    SyrarenSdk.get().HEALTH_DATA.observeLastWeight(),
                    BiFunction<SyrarenUser, HDWeight, Pair<Double, WeightUnits>> { user, boxedWeight ->
                        // an empty weight record falls back to the weight stored in the profile
                        val weight: Double = if (boxedWeight.isEmpty()) {
                            user.bodyMeasurements.weightKG.toDouble()
                        } else {
                            boxedWeight.weight
                        }
                        weight to user.userSettings.unitSettings.weightUnits
                    }
            )
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            { (weight, weightUnits) ->
                                viewState.updateWeight(weight, weightUnits)
                            },
                            { Timber.e(it) }
                    )
        }
    }

    /**
     * Names are checked on their text, but height and step only on whether the stored value is
     * positive: a stored 0 shows the empty-field error, and heightCorrect and stepLenCorrect are
     * left unchanged.
     */
    private fun validateUser(user: SyrarenUser) {
        validateName(user.userName.firstName)
        validateLastName(user.userName.lastName)


        user.userSettings.unitSettings.heightUnits.let { heightUnit ->
            validateHeight(user.bodyMeasurements.heightCM> 0, heightUnit)
            validateStep(user.bodyMeasurements.stepLengthCM> 0, heightUnit)
        }
    }

    // region Field setters

    fun setName(name: String) {
        // The name is stored only if it passes validation; if the setter still throws, the flag is
        // cleared and error code 2 is shown.
        if (validateName(name)) {
            try {
                user?.userName?.firstName = name
            } catch (e: Exception) {
                nameCorrect = false
                viewState.showNameError(2)
            }
        }
    }

    /**
     * No validation or flag here; the value is written in the given unit.
     */
    fun setWeight(value: Double, weightUnits: WeightUnits) {
        user?.bodyMeasurements?.setWeight(value, weightUnits, Double::class.java)
    }

    /**
     * Error codes sent to the view: 0 clears the error, 1 means blank (for example "   "), 2 means
     * non-blank but rejected by UserName.validateName.
     */
    private fun validateName(name: String): Boolean {
        nameCorrect = UserName.validateName(name)

        if (nameCorrect) {
            viewState.showNameError(0)
        } else {
            if (name.isBlank())
                viewState.showNameError(1)
            else
                viewState.showNameError(2)
        }

        return nameCorrect
    }

    fun setLastName(lastName: String) {
        if (validateLastName(lastName)) {
            try {
                user?.userName?.lastName = lastName
            } catch (e: Exception) {
                lastNameCorrect = false
                viewState.showLastNameError(2)
            }
        }
    }

    private fun validateLastName(lastName: String): Boolean {
        lastNameCorrect = UserName.validateName(lastName)

        if (lastNameCorrect) {
            viewState.showLastNameError(0)
        } else {
            if (lastName.isBlank())
                viewState.showLastNameError(1)
            else
                viewState.showLastNameError(2)
        }

        return lastNameCorrect
    }

    fun setHeight(height: String) {
        // Does nothing when there is no user; the parsed value is stored in the user's current
        // height unit.
        user?.userSettings?.unitSettings?.heightUnits?.let { units ->
            try {
                val value = parseLength(height)
                user?.bodyMeasurements?.setHeight(value, units, Float::class.java)
                heightCorrect = true
            } catch (ignore: InvalidParameterException) {
                heightCorrect = false
            } catch (ignore: NumberFormatException) {
                heightCorrect = false
            }

            // Must run after the flag is set, because validateHeight reads heightCorrect to choose
            // the error.
            validateHeight(height.isNotEmpty(), units)
        }
    }

    /**
     * Feet-and-inches variant: a blank feet field counts as 0, so ("", "7") stores FtInPair(0,
     * parsed "7"). Returns the flag, or false when there is no user.
     */
    fun setHeight(height: String, heightSmall: String): Boolean {
        user?.userSettings?.unitSettings?.heightUnits?.let {  units ->
            try {
                val ftPart = if (height.isBlank()) 0 else height.toInt()
                val inPart = parseLength(heightSmall)
                user?.bodyMeasurements?.setHeight(FtInPair(ftPart, inPart), HeightUnits.FT_IN, FtInPair::class.java)
                heightCorrect = true
            } catch (ignore: NumberFormatException) {
                heightCorrect = false
            } catch (ignore: InvalidParameterException) {
                heightCorrect = false
            }
            // The field counts as empty only when both parts are empty; the error uses the user's
            // unit setting, not FT_IN.
            validateHeight(!isDoubleFieldEmpty(height, heightSmall), units)
            return heightCorrect
        }
        return false
    }

    /**
     * Filled but invalid shows the range error. Empty shows only the empty error and leaves any
     * range error as it was. Filled and valid clears both.
     */
    private fun validateHeight(fieldFilled: Boolean, units: HeightUnits) {
        val range = 50 to 230

        if (fieldFilled && !heightCorrect) {
            viewState.showHeightRangeError(range, units, true)
        } else {
            if (!fieldFilled) {
                viewState.showHeightEmptyError(true)
            } else {
                viewState.showHeightRangeError(range, units, false)
                viewState.showHeightEmptyError(false)
            }
        }
    }

    /**
     * Same flow as setHeight(String), writing the step length and stepLenCorrect instead.
     */
    fun setStepLength(stepLength: String) {
        user?.userSettings?.unitSettings?.heightUnits?.let { units ->
            try {
                val value = parseLength(stepLength)
                user?.bodyMeasurements?.setStepLength(value, units, Float::class.java)
                stepLenCorrect = true
            } catch (ignore: InvalidParameterException) {
                stepLenCorrect = false
            } catch (ignore: NumberFormatException) {
                stepLenCorrect = false
            }
            validateStep(stepLength.isNotEmpty(), units)
        }
    }

    /**
     * Same flow as the two-field setHeight: a blank feet part is 0, and it returns stepLenCorrect,
     * or false when there is no user.
     */
    fun setStepLength(stepLength: String, stepLengthSmall: String): Boolean {
        user?.userSettings?.unitSettings?.heightUnits?.let { heightUnits ->
            try {
                val ftPart = if (stepLength.isBlank()) 0 else stepLength.toInt()
                val inPart = parseLength(stepLengthSmall)
                user?.bodyMeasurements?.setStepLength(FtInPair(ftPart, inPart), HeightUnits.FT_IN, FtInPair::class.java)
                stepLenCorrect = true
            } catch (ignore: NumberFormatException) {
                stepLenCorrect = false
            } catch (ignore: InvalidParameterException) {
                stepLenCorrect = false
            }
            validateStep(!isDoubleFieldEmpty(stepLength, stepLengthSmall), heightUnits)
            return stepLenCorrect
        }
        return false
    }

    /**
     * Same error priority as validateHeight, with the range 30 to 90.
     */
    private fun validateStep(fieldFilled: Boolean, units: HeightUnits) {
        val range = 30 to 90

        if (fieldFilled && !stepLenCorrect) {
            viewState.showStepRangeError(range, units, true)
        } else {
            if (!fieldFilled) {
                viewState.showStepLenEmptyError(true)
            } else {
                viewState.showStepRangeError(range, units, false)
                viewState.showStepLenEmptyError(false)
            }
        }
    }

    fun setCity(city: String) {
        user?.address?.city = city
    }

    /**
     * If the setter rejects the code, the view is refreshed from the user object so it shows the
     * country still stored there.
     */
    fun setCountry(country: String) {
        try {
            user?.address?.countryISOCode = country
        } catch (e: InvalidParameterException) {
            Timber.e(e)
            user?.let {
                viewState.updateData(it)
            }
        }
    }

    /**
     * The warning needs all three: not yet shown, sex or birth date differing from the baseline,
     * and first connection passed.
     */
    fun primaryStatMightBeChanged() {
        if (!wristbandResetWarningShowed && isPrimaryProfileStatsChanged()
                && isPassedFirstConnection()) {
            viewState.showWristbandResetWarning()
            wristbandResetWarningShowed = true
        }
    }

    fun setSex(gender: Gender) {
        val genderNew = gender.toSyrarenUserGender()
        user?.sex = genderNew
        if (isPassedFirstConnection()) {
            // Compared with the baseline rather than the previous choice, so picking the original
            // gender again hides the message.
            viewState.showGenderWristbandWillBeResetMessage(this.gender != genderNew)
        }
    }

    fun setBirthDate(birthDate: YMD) {
        // An invalid date is ignored without any view update, so the user keeps the previous date.
        if (!ValidatorTool.isValidBirthDate(birthDate)) return
        user?.birthDate = birthDate
        if (isPassedFirstConnection()) {
            viewState.showBirthDateWristbandWillBeResetMessage(this.birthDate != birthDate)
        }
    }

    /**
     * Restores both baselines into the user and redraws; the reset messages are hidden even when
     * no user is loaded.
     */
    fun rollbackGenderAndBirthDate() {
        user?.apply {
            sex = this@ProfileEditPresenter.gender
            birthDate = this@ProfileEditPresenter.birthDate
            viewState.updateData(this)
        }
        viewState.showGenderWristbandWillBeResetMessage(false)
        viewState.showBirthDateWristbandWillBeResetMessage(false)
    }

    // endregion

    // region Saving
    fun save() {
        // Before the user has loaded, save does nothing.
        val user = this.user ?: return

        // Any false flag blocks the whole save; nothing is sent to the SDK.
        if (!nameCorrect || !lastNameCorrect || !heightCorrect || !stepLenCorrect) {
            viewState.showFieldsIncorrectError()
            return
        }

        // Registered with onDestroyDisposable, unlike the load in attachView, which uses
        // onDetachDisposable.
        onDestroyDisposable(SyrarenSdk.get().USER.updateUser(user)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ userUpdated() }, { onError(it) }))
    }

    /**
     * Analytics are sent before the view closes, and only after a successful update.
     */
    private fun userUpdated() {
        sendAnalytics()
        viewState.close()
    }

    private fun sendAnalytics() {
        val user = this.user ?: return

        try {
            // An IllegalArgumentException from the age calculation is logged, and the remaining
            // properties are still sent.
            val age = DateConverter.ymdToTime(user.birthDate).calculateAge()
            Analytics.setUserProperty(AnalyticsUserProperties.AGE, age.toString())
        } catch (e: IllegalArgumentException) {
            Timber.e(e)
        }

        // Only sex codes 1 and 2 map to a property; any other value sets nothing.
        when (user.sex) {
            1 -> Analytics.setUserProperty(AnalyticsUserProperties.SEX, "male")
            2 -> Analytics.setUserProperty(AnalyticsUserProperties.SEX, "female")
        }
        Analytics.setUserProperty(AnalyticsUserProperties.HEIGHT, user.bodyMeasurements.heightCM.toString())
        Analytics.setUserProperty(AnalyticsUserProperties.WEIGHT, user.bodyMeasurements.weightKG.toString())
        // The country property is set only when a code is present.
        user.address.countryISOCode?.let { Analytics.setUserProperty(AnalyticsUserProperties.PROFILE_COUNTRY, it) }

        Analytics.logEvent(AnalyticsEvents.PROFILE_INFO_UPDATED)
    }

    private fun onError(e: Throwable) {
        viewState.showErrorToast(e)
    }

    // endregion

    // region For wristbands

    fun setGlassVolume(volume: Int) {
        // The volume is read in the user's current volume unit.
        user?.let {
            it.userPreferences.hydrationPreferences.setWaterDrunkAtOnce(
                    volume, it.userSettings.unitSettings.volumeUnits)
        }
    }

    fun setSleepDuration(duration: Int) {
        // Silently does nothing if any link in the chain is null.
        user?.userPreferences?.sleepPreferences?.comfortableSleepDurationConfig?.comfortableSleepDuration = duration
    }

    /**
     * True only when both parts are empty, for example ("", ""); ("5", "") is not empty.
     */
    private fun isDoubleFieldEmpty(valA: String, valB: String) = !(valA.isNotEmpty() || valB.isNotEmpty())
    // endregion
}
