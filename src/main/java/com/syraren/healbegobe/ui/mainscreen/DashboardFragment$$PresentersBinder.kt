/*
 * Fills the eight @InjectPresenter fields of DashboardFragment. Each inner PresenterField gives a
 * tag and a presenter class, creates a presenter when one is needed, and writes that presenter
 * into the fragment's internal field. getPresenterFields gives the library a fresh list of all
 * eight binders. The library decides when providePresenter runs and passes the presenter it gets
 * back to bind. Seven binders build their presenter directly with a no-argument constructor. The
 * week-report binder asks the fragment instead, so that presenter comes from the Koin scope the
 * fragment opens.
 */
package com.syraren.healbegobe.ui.mainscreen

import com.syraren.healbegobe.presentation.presenters.DashboardSettingsPresenter
import com.syraren.healbegobe.presentation.presenters.DashboardSummaryPresenter
import com.syraren.healbegobe.presentation.presenters.EnableBluetoothPresenter
import com.syraren.healbegobe.presentation.presenters.TodaySummaryPresenter
import com.syraren.healbegobe.presentation.presenters.UpcomingPresenter
import com.syraren.healbegobe.presentation.presenters.UserPresenter
import com.syraren.healbegobe.presentation.presenters.WristbandStatePresenter
import com.syraren.healbegobe.presentation.presenters.week.WeekReportsPresenter
import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import java.util.ArrayList

/**
 * Binder for DashboardFragment that holds no state of its own. In each inner PresenterField, the
 * first constructor argument is the tag, the second (null here) is the presenter id and the third
 * is the presenter class.
 */
class `DashboardFragment$$PresentersBinder` : PresenterBinder<DashboardFragment>() {

    inner class PresenterDaysBinder : PresenterField<DashboardFragment>(
        "presenterDays",
        null,
        DashboardSummaryPresenter::class.java
    ) {
        /**
         * The cast matches the class passed to the constructor. Because presenterDays is lateinit,
         * bind has to run before the fragment reads the field.
         */
        override fun bind(target: DashboardFragment, presenter: MvpPresenter<*>) {
            target.presenterDays = presenter as DashboardSummaryPresenter
        }

        /**
         * Used when the library has no presenter for this tag. It builds a fresh presenter with no
         * arguments and does not use the fragment.
         */
        override fun providePresenter(target: DashboardFragment): MvpPresenter<*> {
            return DashboardSummaryPresenter()
        }
    }

    inner class PresenterStateBinder : PresenterField<DashboardFragment>(
        "presenterState",
        null,
        WristbandStatePresenter::class.java
    ) {
        override fun bind(target: DashboardFragment, presenter: MvpPresenter<*>) {
            target.presenterState = presenter as WristbandStatePresenter
        }

        override fun providePresenter(target: DashboardFragment): MvpPresenter<*> {
            return WristbandStatePresenter()
        }
    }

    inner class PresenterTodayBinder : PresenterField<DashboardFragment>(
        "presenterToday",
        null,
        TodaySummaryPresenter::class.java
    ) {
        override fun bind(target: DashboardFragment, presenter: MvpPresenter<*>) {
            target.presenterToday = presenter as TodaySummaryPresenter
        }

        override fun providePresenter(target: DashboardFragment): MvpPresenter<*> {
            return TodaySummaryPresenter()
        }
    }

    inner class PresenterUpcomingBinder : PresenterField<DashboardFragment>(
        "presenterUpcoming",
        null,
        UpcomingPresenter::class.java
    ) {
        override fun bind(target: DashboardFragment, presenter: MvpPresenter<*>) {
            target.presenterUpcoming = presenter as UpcomingPresenter
        }

        override fun providePresenter(target: DashboardFragment): MvpPresenter<*> {
            return UpcomingPresenter()
        }
    }

    inner class PresenterUserBinder : PresenterField<DashboardFragment>(
        "presenterUser",
        null,
        UserPresenter::class.java
    ) {
        override fun bind(target: DashboardFragment, presenter: MvpPresenter<*>) {
            target.presenterUser = presenter as UserPresenter
        }

        override fun providePresenter(target: DashboardFragment): MvpPresenter<*> {
            return UserPresenter()
        }
    }

    inner class PresenterSettingsBinder : PresenterField<DashboardFragment>(
        "presenterSettings",
        null,
        DashboardSettingsPresenter::class.java
    ) {
        override fun bind(target: DashboardFragment, presenter: MvpPresenter<*>) {
            target.presenterSettings = presenter as DashboardSettingsPresenter
        }

        override fun providePresenter(target: DashboardFragment): MvpPresenter<*> {
            return DashboardSettingsPresenter()
        }
    }

    inner class PresenterWeeksBinder : PresenterField<DashboardFragment>(
        "WeekReportsPresenter",
        null,
        WeekReportsPresenter::class.java
    ) {
        override fun bind(target: DashboardFragment, presenter: MvpPresenter<*>) {
            target.presenterWeeks = presenter as WeekReportsPresenter
        }

        override fun providePresenter(target: DashboardFragment): MvpPresenter<*> {
            // Delegates to the fragment, so the presenter is resolved from the fragment's Koin
            // scope instead of being constructed here.
            return target.providePresenterWeeks()
        }
    }

    inner class PresenterBluetoothBinder : PresenterField<DashboardFragment>(
        "presenterBluetooth",
        null,
        EnableBluetoothPresenter::class.java
    ) {
        override fun bind(target: DashboardFragment, presenter: MvpPresenter<*>) {
            target.presenterBluetooth = presenter as EnableBluetoothPresenter
        }

        override fun providePresenter(target: DashboardFragment): MvpPresenter<*> {
            return EnableBluetoothPresenter()
        }
    }

    /**
     * Builds a new list of eight binders on every call, sized to that count. A new presenter field
     * on the fragment needs a matching binder added here, or it is never filled.
     */
    override fun getPresenterFields(): List<PresenterField<in DashboardFragment>> {
        return ArrayList<PresenterField<in DashboardFragment>>(8).apply {
            add(PresenterDaysBinder())
            add(PresenterStateBinder())
            add(PresenterTodayBinder())
            add(PresenterUpcomingBinder())
            add(PresenterUserBinder())
            add(PresenterSettingsBinder())
            add(PresenterWeeksBinder())
            add(PresenterBluetoothBinder())
        }
    }

}
