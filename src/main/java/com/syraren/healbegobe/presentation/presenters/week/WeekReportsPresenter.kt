/*
 * Supplies a week summary screen with one WeekReportData built from days 7 down to 1: daily
 * summaries, hours of wear, the user's distance units and the device. The pipeline is built on
 * first attach and shared through replay(1) and refCount. The last result is cached, so a
 * returning view is filled immediately. An error or a day rollover causes the pipeline to be
 * rebuilt and resubscribed, either after a fixed pause or just after the day boundary.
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
import com.syraren.healbesdk.business_api.user_storage.entity.SyrarenDevice
import com.syraren.healbesdk.utils.dateutil.currentTimestamp
import com.syraren.healbesdk.utils.dateutil.dayStart
import com.syraren.healbesdk.utils.dateutil.timestamp
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.flowables.ConnectableFlowable
import moxy.InjectViewState
import timber.log.Timber
import java.util.concurrent.TimeUnit

@InjectViewState
class WeekReportsPresenter : BasePresenter<WeekSummaryView>() {
    companion object {
        private const val RETRY_DELAY_SECONDS = 5L
    }

    private lateinit var weekReportsPipeline: ConnectableFlowable<WeekReportData>
    /**
     * Holds the last delivered report, so a reattached view gets it at once before the pipeline
     * emits again.
     */
    private var weekReports: List<WeekReportData> = emptyList()

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        createDataFlowable()
    }

    /**
     * Only day changes drive emissions, and user or device changes just feed the next one. Lists
     * are dropped until both user and device have emitted once. Units fall back to KM when the
     * user or its settings are null.
     */
    private fun createDataFlowable() {
        // Counting 7 down to 1 orders the list with day 7 first. Each day pairs its summary with
        // whole hours worn, truncated, so 9000 s gives 2. Nothing is emitted until all seven day
        // streams have emitted.
        weekReportsPipeline = Flowable.combineLatest((7 downTo 1).map { numDaysPast ->
            Flowable.combineLatest(
                SyrarenSdk.get().HEALTH_DATA.getAllDaySummaries(numDaysPast),
                SyrarenSdk.get().HEALTH_DATA.secondsOfWearing(numDaysPast)
            ) { summary: DaySummary, wear: Int ->
                val hours = TimeUnit.SECONDS.toHours(wear.toLong()).toInt().toByte()

                summary to hours
            }
        }) { array ->
            @Suppress("UNCHECKED_CAST")
            array.map { it as Pair<DaySummary, Byte> }
        }
            .withLatestFrom(
                SyrarenSdk.get().USER.observeUser().distinctUntilChanged(),
                SyrarenSdk.get().GOBE.get().toFlowable()
            ) { summary: List<Pair<DaySummary, Byte>>, user: SyrarenUser?, gobe: SyrarenDevice ->
                WeekReportData(
                    0,
                    summary.map { it.first },
                    user?.userSettings?.unitSettings?.distanceUnits ?: DistanceUnits.KM,
                    summary.map { it.second },
                    gobe
                )
            }
            .replay(1)
    }

    @SuppressLint("RxLeakedSubscription")
    override fun attachView(view: WeekSummaryView) {
        super.attachView(view)
        if (weekReports.isNotEmpty()) {
            viewState.setWeeksData(weekReports)
        }
        subscribeOnData()
    }

    private fun subscribeOnData() {
        // refCount connects the replayed pipeline on the first subscription and disconnects it
        // when the last one is disposed.
        onDetachDisposables(
            weekReportsPipeline
                .refCount()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ data ->
                    weekReports = listOf(data)
                    viewState.setWeeksData(weekReports)
                }, { e ->
                    Timber.e(e)
                    // An errored pipeline cannot emit again, so drop it, then after a pause build a
                    // new one and resubscribe.
                    clearOnDetachDisposables()
                    onDetachDisposables(
                        Single.just(0)
                            .delay(RETRY_DELAY_SECONDS, TimeUnit.SECONDS, scheduler)
                            .subscribe({
                                // The rebuilt pipeline starts with no replayed value, and this
                                // subscribeOnData call also schedules a fresh rollover timer.
                                clearOnDetachDisposables()
                                createDataFlowable()
                                subscribeOnData()
                            }, { err ->
                                Timber.e(err)
                            })
                    )
                }),
            // rebuild the data when the next day starts
            Single.just(0)
                .delay(
                    dayStart(-1).timestamp - currentTimestamp + 1L,
                    TimeUnit.SECONDS,
                    scheduler
                ).subscribe({
                    // The delay is the seconds left until dayStart(-1) plus one. The rebuild then
                    // schedules the next timer, so this repeats daily while attached.
                    clearOnDetachDisposables()
                    createDataFlowable()
                    subscribeOnData()
                }, { e ->
                    Timber.e(e)
                })
        )
    }

}
