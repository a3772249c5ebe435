/*
 * Loads the current user from the SDK when the view first attaches, shows their weight and height
 * in their chosen units, and checks each value against validator limits so Next is enabled only
 * when both pass. Every edit or unit change updates the cached user in place and pushes it into a
 * subject. That subject is debounced by 300 ms before the user is sent to the SDK. sendData saves
 * the user at once, then signs into chat, records analytics and navigates forward. The public
 * setters do nothing until the first load has stored the user.
 */
package com.syraren.healbegobe.presentation.presenters

import com.syraren.analytics.Analytics
import com.syraren.analytics.events.AnalyticsEvents
import com.syraren.analytics.events.AnalyticsUserProperties
import com.syraren.healbegobe.main.util.Device
import com.syraren.healbegobe.presentation.presenters.base.BasePresenter
import com.syraren.healbegobe.presentation.views.SignHealthView
import com.syraren.healbegobe.ui.common.formatter.parseLength
import com.syraren.healbegobe.ui.common.formatter.parseWeight
import com.syraren.healbesdk.business_api.SyrarenSdk
import com.syraren.healbesdk.business_api.tools.ValidatorTool
import com.syraren.healbesdk.business_api.user.data.FtInPair
import com.syraren.healbesdk.business_api.user.data.SyrarenUser
import com.syraren.healbesdk.business_api.user.data.HeightUnits
import com.syraren.healbesdk.business_api.user.data.StLbsPair
import com.syraren.healbesdk.business_api.user.data.WeightUnits
import com.syraren.intercom.IntercomChat
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.BehaviorSubject
import java.security.InvalidParameterException
import java.util.concurrent.TimeUnit
import moxy.InjectViewState
import timber.log.Timber

@InjectViewState
class SignHealthPresenter : BasePresenter<SignHealthView>() {

  /**
   * Each emission carries the same user object, and the debounce means only the last one in a 300
   * ms quiet spell is saved.
   */
  private val userSubject = BehaviorSubject.create<SyrarenUser>()
  /**
   * Set by doOnSuccess in onFirstViewAttach and null until that load succeeds, so every public
   * method returns early before then.
   */
  private var user: SyrarenUser? = null
  /**
   * Combined with heightCorrect to drive setNextEnabled; both start false, so Next stays disabled
   * until both values are validated.
   */
  private var weightCorrect: Boolean = false
  private var heightCorrect: Boolean = false

  override fun onFirstViewAttach() {
    super.onFirstViewAttach()

    // doOnSuccess runs before observeOn, so the field is stored on the SDK's emitting thread
    // before the main-thread view updates.
    onDetachDisposables(SyrarenSdk.get().USER.getUser()
        .doOnSuccess { user = it }
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe({ user ->
          val weightUnits = getWeightUnits(user)
          val heightUnits = getHeightUnits(user)

          // The first display uses the first entry of each unit's valueClass, for example the
          // first class in weightUnits.valueClass.
          viewState.setInfo(user.bodyMeasurements.getWeight(weightUnits, weightUnits.valueClass.first()),
              user.bodyMeasurements.getHeight(heightUnits, heightUnits.valueClass.first()),
              weightUnits, heightUnits)
          viewState.setWeightUnits(weightUnits)
          viewState.setHeightUnits(heightUnits)

          // The first validity check reads the stored kilograms and centimetres, so it does not
          // depend on the display units.
          weightCorrect = checkWeight(user)
          viewState.showWeightRangeError(weightUnits, !weightCorrect)
          heightCorrect = checkHeight(user)
          viewState.showHeightRangeError(getHeightUnits(user), !heightCorrect)

          viewState.setNextEnabled(weightCorrect && heightCorrect)

          // Progress is hidden on both success and failure.
          viewState.showProgress(false)
        }, {
          viewState.showProgress(false)
          viewState.showError(it)
          Timber.e(it)
        }))

    // Saves the edited user once input has settled
    unsubscribeOnDestroy(
        userSubject.debounce(300, TimeUnit.MILLISECONDS, scheduler)
            .flatMapCompletable { SyrarenSdk.get().USER.updateUser(it).ignoreElement() }
    )
  }

  /**
   * Only the unit setting and the display change here, so the validity flags keep their earlier
   * values.
   */
  fun setHeightUnits(heightUnits: HeightUnits) {
    val user = this.user ?: return
    user.userSettings.unitSettings.heightUnits = heightUnits
    userSubject.onNext(user)

    viewState.setHeightUnits(heightUnits)

    val weightUnits = getWeightUnits(user)
    viewState.setInfo(user.bodyMeasurements.getWeight(weightUnits, weightUnits.valueClass.first()),
        user.bodyMeasurements.getHeight(heightUnits, heightUnits.valueClass.first()),
        weightUnits, heightUnits)
  }

  fun setWeightUnits(weightUnits: WeightUnits) {
    val user = this.user ?: return
    user.userSettings.unitSettings.weightUnits = weightUnits
    userSubject.onNext(user)

    viewState.setWeightUnits(weightUnits)

    val heightUnits = getHeightUnits(user)
    viewState.setInfo(user.bodyMeasurements.getWeight(weightUnits, weightUnits.valueClass.first()),
        user.bodyMeasurements.getHeight(heightUnits, heightUnits.valueClass.first()),
        weightUnits, heightUnits)
  }

  /**
   * This handles feet-and-inches entry. The feet part is cut to an Int, so "5.9" becomes 5, while
   * inches keep their fraction. The value is always stored with HeightUnits.FT_IN, whatever the
   * current setting is.
   */
  fun setHeight(height: String, heightSmall: String) {
    val user = this.user ?: return
    // A parse failure, or an InvalidParameterException from setHeight, marks the height invalid
    // instead of propagating.
    heightCorrect = try {
      val f = parseLength(height).toInt()
      val i = parseLength(heightSmall)
      user.bodyMeasurements.setHeight(FtInPair(f, i), HeightUnits.FT_IN, FtInPair::class.java)
      true
    } catch (ignored: NumberFormatException) {
      false
    } catch (ignored: InvalidParameterException) {
      false
    }

    // The user is pushed even when the height is invalid, so the debounced save sends whatever
    // measurements the object holds.
    userSubject.onNext(user)

    viewState.showHeightRangeError(getHeightUnits(user), !heightCorrect)
    viewState.setNextEnabled(heightCorrect && weightCorrect)
  }

  /**
   * A single-value height is stored as a Float in the user's current height unit.
   */
  fun setHeight(height: String) {
    val user = this.user ?: return
    val heightUnit = getHeightUnits(user)
    heightCorrect = try {
      val h = parseLength(height)
      user.bodyMeasurements.setHeight(h, heightUnit, Float::class.java)
      true
    } catch (e: NumberFormatException) {
      false
    } catch (e: InvalidParameterException) {
      false
    }
    userSubject.onNext(user)
    viewState.showHeightRangeError(heightUnit, !heightCorrect)
    viewState.setNextEnabled(heightCorrect && weightCorrect)
  }

  /**
   * Checks heightCM against HEIGHT_EDGES; a null user counts as invalid.
   */
  private fun checkHeight(user: SyrarenUser?): Boolean {
    return if (user != null) {
        ValidatorTool.isNumberInEdges(user.bodyMeasurements.heightCM, ValidatorTool.HEIGHT_EDGES)
    } else false
  }

  /**
   * Stone-and-pounds entry cuts stones to an Int and passes the current weight unit rather than a
   * fixed one.
   */
  fun setWeight(weight: String, weightSmall: String) {
    val user = this.user ?: return
    val weightUnits = user.userSettings.unitSettings.weightUnits
    weightCorrect = try {
      val s = parseWeight(weight).toInt()
      val l = parseWeight(weightSmall)
      user.bodyMeasurements.setWeight(StLbsPair(s, l), weightUnits, StLbsPair::class.java)
      true
    } catch (ignored: NumberFormatException) {
      false
    } catch (ignored: InvalidParameterException) {
      false
    }
    userSubject.onNext(user)
    viewState.showWeightRangeError(weightUnits, !weightCorrect)
    viewState.setNextEnabled(heightCorrect && weightCorrect)
  }

  /**
   * A single-value weight is stored as a Double in the user's current weight unit.
   */
  fun setWeight(weight: String) {
    val user = this.user ?: return
    val weightUnits = user.userSettings.unitSettings.weightUnits
    weightCorrect = try {
      val w = parseWeight(weight)
      user.bodyMeasurements.setWeight(w, weightUnits, Double::class.java)
      true
    } catch (e: NumberFormatException) {
      false
    } catch (e: InvalidParameterException) {
      false
    }

    userSubject.onNext(user)
    viewState.showWeightRangeError(weightUnits, !weightCorrect)
    viewState.setNextEnabled(heightCorrect && weightCorrect)
  }

  /**
   * weightKG is converted to Double so it can be compared with WEIGHT_EDGES.
   */
  private fun checkWeight(user: SyrarenUser?): Boolean {
    return if (user != null) {
        ValidatorTool.isNumberInEdges(user.bodyMeasurements.weightKG.toDouble(), ValidatorTool.WEIGHT_EDGES)
    } else false
  }

  /**
   * Saves right away instead of going through the debounced subject, and shows progress when the
   * update is subscribed.
   */
  fun sendData() {
    val user = this.user ?: return
    onDetachDisposable(SyrarenSdk.get().USER.updateUser(user)
        .observeOn(AndroidSchedulers.mainThread())
        .doOnSubscribe { viewState.showProgress(true) }
        .subscribe({
          // Chat sign-in, analytics and navigation run only after the update completes
          // successfully.
          IntercomChat.get().signIn(Device.defaultVersionName)
          sendAnalytics(user)
          viewState.navigateForward()
        }, { t ->
          viewState.showError(t)
          Timber.e(t)
        }))
  }

  private fun sendAnalytics(user: SyrarenUser) {
    // Values of zero or below are not reported, so unset measurements are skipped.
    if (user.bodyMeasurements.heightCM > 0) {
      Analytics.setUserProperty(AnalyticsUserProperties.HEIGHT,
          user.bodyMeasurements.heightCM.toString())
    }
    if (user.bodyMeasurements.weightKG > 0) {
      Analytics.setUserProperty(AnalyticsUserProperties.WEIGHT,
          user.bodyMeasurements.weightKG.toString())
    }
    // The country is sent only when an ISO code is present.
    user.address.countryISOCode?.let { Analytics.setUserProperty(
        AnalyticsUserProperties.PROFILE_COUNTRY, it) }

    Analytics.logEvent(AnalyticsEvents.SIGN_UP_COMPLETE)
  }

  private fun getHeightUnits(user: SyrarenUser): HeightUnits {
    return user.userSettings.unitSettings.heightUnits
  }

  private fun getWeightUnits(user: SyrarenUser): WeightUnits {
    return user.userSettings.unitSettings.weightUnits
  }
}
