/*
 * Feeds a weekly summary view with the latest day summaries for days 7 down to 1. These are
 * combined with the user's distance unit and sleep-duration setting into one WeekReportData. The
 * pipeline replays its last value and is shared through refCount while subscribed. It is rebuilt
 * from scratch after any error and whenever a delay timer fires. The last report is cached, so a
 * reattached view is filled before new data arrives.
 */
package com.syraren.healbegobe.presentation.presenters.week

import android.annotation.SuppressLint
import com.syraren.healbegobe.presentation.presenters.base.BasePresenter
import com.syraren.healbegobe.presentation.views.WeekSummaryView
import com.syraren.healbegobe.ui.mainscreen.data.WeekReportData
import com.syraren.healbesdk.business_api.SyrarenSdk
import com.syraren.healbesdk.business_api.healthdata.data.DaySummary
import com.syraren.healbesdk.business_api.user.data.DistanceUnits
import com.syraren.healbesdk.business_api.user.data.SyrarenUser
import com.syraren.healbesdk.utils.dateutil.currentTimestamp
import com.syraren.healbesdk.utils.dateutil.dayStart
import com.syraren.healbesdk.utils.dateutil.timestamp
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.flowables.ConnectableFlowable
import io.reactivex.functions.BiFunction
import java.util.concurrent.TimeUnit
import moxy.InjectViewState
import timber.log.Timber

@InjectViewState
class DashboardWeekReportsPresenterLastSevenDays : BasePresenter<WeekSummaryView>() {

    companion object {
        private const val MAX_WEEK_DAY = 7
        private const val MIN_WEEK_DAY = 1
    }

    /**
     * replay(1) keeps the last report, and refCount connects on the first subscriber and
     * disconnects after the last one leaves.
     */
    private lateinit var weekReportsPipeline: ConnectableFlowable<WeekReportData>
    private var weekReports: List<WeekReportData> = emptyList()

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        createDataFlowable()
    }

    private fun createDataFlowable() {
        // The list follows the range, so the combined list holds day 7 first and day 1 last. Each
        // source skips repeated equal summaries.
        val daySummaryFlowables = (MAX_WEEK_DAY downTo MIN_WEEK_DAY).map {
            SyrarenSdk.get().HEALTH_DATA.getAllDaySummaries(it).distinctUntilChanged()
        }

        // combineLatest emits only after all seven sources have emitted. withLatestFrom then drops
        // day updates until the user stream has emitted at least once.
        weekReportsPipeline = Flowable.combineLatest(daySummaryFlowables) { it1 -> it1.map { it as DaySummary } }
                .withLatestFrom(SyrarenSdk.get().USER.observeUser().distinctUntilChanged(),
                        BiFunction<List<DaySummary>, SyrarenUser?, WeekReportData> { days, user ->
                            val distanceUnits = user?.userSettings?.unitSettings?.distanceUnits ?: DistanceUnits.KM
                            // Missing settings fall back to DistanceUnits.KM and 8 * 60 = 480.
                            val ssDuration = user?.userPreferences?.sleepPreferences?.comfortableSleepDurationConfig?.comfortableSleepDuration ?: 8 * 60
                            WeekReportData(0, days, distanceUnits, ssDuration)
                        })
                .replay(1)
    }

    @SuppressLint("RxLeakedSubscription")
    override fun attachView(view: WeekSummaryView) {
        super.attachView(view)

        // The cached report is shown at once, so the view is not blank until the pipeline emits.
        if (!weekReports.isEmpty()) viewState.setWeeksData(weekReports)
        subscribeOnData()
    }


    private fun subscribeOnData() {
        onDetachDisposables(
                weekReportsPipeline.refCount()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                {
                                    // Only the newest report is kept, as a one-element list.
                                    weekReports = listOf(it)
                                    viewState.setWeeksData(weekReports)
                                },
                                {
                                    Timber.e(it)
                                    // Clearing first also disposes the timer, so the rebuild
                                    // leaves exactly one data subscription and one timer.
                                    clearOnDetachDisposables()
                                    createDataFlowable()
                                    subscribeOnData() // resubscribe in case of exception
                                }
                        ),
                Single.just(0)
                        .delay(dayStart(-1).timestamp - currentTimestamp + 1, TimeUnit.SECONDS, scheduler)
                        .subscribe({
                            // The delay in seconds is dayStart(-1).timestamp minus
                            // currentTimestamp, plus one. When it elapses, a new pipeline requests
                            // the day summaries again.
                            clearOnDetachDisposables()
                            createDataFlowable()
                            subscribeOnData()
                        }, Timber::e)
        )
    }
}
