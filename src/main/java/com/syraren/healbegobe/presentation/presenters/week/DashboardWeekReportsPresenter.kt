/*
 * Builds four weekly reports from per-day health summaries and sends them to the week-summary view
 * on the main thread. On attach, the current user is fetched first to set the distance unit and
 * sleep target fields, and only then are the weekly streams subscribed. Each week combines seven
 * day streams, and the four weeks are combined into one list that is sent again whenever any day's
 * summary changes.
 */
package com.syraren.healbegobe.presentation.presenters.week

import com.syraren.healbegobe.main.util.getWeekStartFrom
import com.syraren.healbegobe.ui.common.formatter.getComfortableSleepDuration
import com.syraren.healbegobe.presentation.presenters.base.BasePresenter
import com.syraren.healbegobe.presentation.views.WeekSummaryView
import com.syraren.healbegobe.ui.mainscreen.data.WeekReportData
import com.syraren.healbesdk.business_api.SyrarenSdk
import com.syraren.healbesdk.business_api.healthdata.data.DaySummary
import com.syraren.healbesdk.business_api.user.data.DistanceUnits
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import timber.log.Timber

class DashboardWeekReportsPresenter : BasePresenter<WeekSummaryView>() {
    var du = DistanceUnits.KM

    var sd = 480

    private val weeksFlowable: Flowable<List<WeekReportData>>
        get() = Flowable.combineLatest(getWeeksFlowables { getDayWeekSummary(it) }) { array ->
            array.asList().map { it as WeekReportData }
        }

    override fun attachView(view: WeekSummaryView) {
        super.attachView(view)
        onCountZeroDisposable {
            // The Completable has to finish before weeksFlowable is subscribed, because each
            // WeekReportData reads du and sd at the moment it is built.
            getUserProps(weeksFlowable)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ viewState.setWeeksData(it) }, { Timber.e(it) })
        }
    }

    fun getUserProps(next: Flowable<List<WeekReportData>>) =
        SyrarenSdk.get().USER
            .getUser()
            .observeOn(scheduler)
            .flatMapCompletable { user ->
                Completable.fromAction {
                    du = user.userSettings.unitSettings.distanceUnits
                    sd = getComfortableSleepDuration(user)
                }
            }
            .andThen(next)

    private fun <T> getWeeksFlowables(supplier: (Int) -> Flowable<T>): Iterable<Flowable<T>>
        = (1..4).map(supplier)

    private fun getDayWeekSummary(weeksBack: Int)
        = Flowable.combineLatest(getDaysFlowables(weeksBack) {
                SyrarenSdk.get().HEALTH_DATA.getAllDaySummaries(it).distinctUntilChanged()
            }
        ) { WeekReportData(weeksBack, it.asList().map { it as DaySummary }, du, sd) }

    // Seven days of the week, starting from the latest one and going back
    private fun <T> getDaysFlowables(weeksBack: Int, supplier: (Int) -> Flowable<T>): Iterable<Flowable<T>> {
        val weekStartFrom = getWeekStartFrom(weeksBack)
        // If weekStartFrom were 20, this maps days 20, 19 and so on down to 14, in that order.
        return (weekStartFrom downTo weekStartFrom - 6).map(supplier)
    }
}
