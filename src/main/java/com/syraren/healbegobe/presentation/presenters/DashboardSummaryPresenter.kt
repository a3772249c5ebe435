/*
 * Feeds the dashboard with summaries for the six previous days and sets user profile properties in
 * analytics. attachView starts the chain unless the remote config flag hidePreviousDaysAtDashboard
 * is true. The chain loads the user, records analytics, then combines one stream per day into an
 * array. That array is pushed to the view on the main thread.
 */
package com.syraren.healbegobe.presentation.presenters

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.syraren.analytics.Analytics
import com.syraren.analytics.events.AnalyticsUserProperties
import com.syraren.healbegobe.presentation.presenters.base.BasePresenter
import com.syraren.healbegobe.presentation.views.DashboardSummaryView
import com.syraren.healbegobe.ui.common.tools.stress.accumulatedStressMinutes
import com.syraren.healbegobe.ui.mainscreen.data.DaySummaryInfo
import com.syraren.healbesdk.business_api.SyrarenSdk
import com.syraren.healbesdk.business_api.converters.DateConverter
import com.syraren.healbesdk.business_api.healthdata.data.DaySummary
import com.syraren.healbesdk.business_api.user.data.SyrarenUser
import com.syraren.healbesdk.business_api.user_storage.entity.SyrarenDevice
import com.syraren.healbesdk.models.healthdata.HDWeight
import com.syraren.healbesdk.utils.dateutil.calculateAge
import com.syraren.healbesdk.utils.dateutil.dayEnd
import com.syraren.healbesdk.utils.dateutil.dayStart
import com.syraren.healbesdk.utils.dateutil.timestamp
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function3
import moxy.InjectViewState
import timber.log.Timber

@InjectViewState
class DashboardSummaryPresenter : BasePresenter<DashboardSummaryView>() {

    override fun attachView(view: DashboardSummaryView) {
        super.attachView(view)

        if (!FirebaseRemoteConfig.getInstance().getBoolean("hidePreviousDaysAtDashboard")) {
            subscribe()
        }
    }

    private fun subscribe() {
        // This guard prevents a second chain when one is already active, for example on re-attach.
        if (isSubscribed()) {
            return
        }

        SyrarenSdk.get().USER.getUser()
            .observeOn(scheduler)
            .doOnSuccess {
                sendAnalytics(it)
            }
            .flatMapPublisher { user ->
                val weightUnits = user.userSettings.unitSettings.weightUnits
                // The streams cover days 1 to 6 back. combineLatest emits only after all six have
                // emitted, then again on any change, always in that order. Items arrive as Any, so
                // each is cast and given the user's weight units.
                Flowable.combineLatest((1..6).map {
                    getDayObservable(it)
                }) {
                    return@combineLatest it.map { it as DaySummaryInfo }
                        .apply { forEach { it.weightUnits = weightUnits } }
                        .toTypedArray()
                }

            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                viewState.setDaySummary(it)
            }, {
                Timber.e(it)
            })
            .onDetachDisposable()
    }

    private fun sendAnalytics(it: SyrarenUser) {
        try {
            // An unparsable birth date only skips the age property; the other properties are still
            // set.
            val date = DateConverter.ymdToTime(it.birthDate)
            Analytics.setUserProperty(AnalyticsUserProperties.AGE,
                date.calculateAge().toString())
        } catch (e: IllegalArgumentException) {
            Timber.e(e)
        }
        // Sex code 1 maps to male and 2 to female; any other value sets no property.
        when (it.sex) {
            1 -> Analytics.setUserProperty(AnalyticsUserProperties.SEX, "male")
            2 -> Analytics.setUserProperty(AnalyticsUserProperties.SEX, "female")
        }
        Analytics.setUserProperty(AnalyticsUserProperties.WRISTBAND_PAIRED,
            it.userConfig.isPassedFirstConnection().toString())
        // The country property is set only when an ISO code is present.
        it.address.countryISOCode?.let {
            Analytics.setUserProperty(AnalyticsUserProperties.PROFILE_COUNTRY, it)
        }
    }

    /**
     * Combines that day's summary, its last weight and the device, and emits again whenever any of
     * them changes.
     */
    private fun getDayObservable(daysBefore: Int): Flowable<DaySummaryInfo> {
        return Flowable.combineLatest(SyrarenSdk.get().HEALTH_DATA
            .getAllDaySummaries(daysBefore),
            Flowable.defer {
                val dayStart = dayStart(daysBefore).timestamp
                val dayEnd = dayEnd(daysBefore).timestamp
                SyrarenSdk.get().HEALTH_DATA
                    .observeLastWeight(dayStart, dayEnd)
            },
            SyrarenSdk.get().GOBE.get().toFlowable(),
            Function3 { summary: DaySummary, lastWeight: HDWeight, device: SyrarenDevice ->
                val stress = summary.stressSummary.get()
                // A missing stress summary counts as 0 minutes.
                val stressDarationMinutes = stress?.let {
                    stress.accumulatedStressMinutes
                } ?: 0
                return@Function3 DaySummaryInfo(daysBefore, summary, stressDarationMinutes, lastWeight, device)
            })
            .observeOn(scheduler)
    }

}
