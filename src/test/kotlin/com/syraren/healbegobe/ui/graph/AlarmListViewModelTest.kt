/*
 * Checks how AlarmListViewModelComposeImpl.add answers a wristband that is already full. addWith
 * registers an Alarms stub and a trampoline Scheduler in a fresh Koin, builds the view model,
 * calls add and blocks for its first event. tearDown stops Koin so that the next test can start it
 * again.
 */
package com.syraren.healbegobe.ui.graph

import com.syraren.healbegobe.ui.graph.compose.sleep.viewmodel.alarm.AlarmListEvent
import com.syraren.healbegobe.ui.graph.compose.sleep.viewmodel.alarm.AlarmListViewModelComposeImpl
import com.syraren.healbesdk.business_api.alarms.Alarms
import com.syraren.healbesdk.business_api.alarms.data.UserAlarm
import io.reactivex.Flowable
import io.reactivex.Notification
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The alarm list's add button refuses an alarm past the wristband's maximum (AlarmScreensTest
 * adds one below it).
 */
@RunWith(RobolectricTestRunner::class)
// A bare application: the view model takes its SDK and scheduler from the Koin this test starts.
@Config(application = android.app.Application::class)
class AlarmListViewModelTest {

    /**
     * The stub only answers the count and maximum queries, plus streams that stay empty or silent.
     * Every write or lookup by id throws UnsupportedOperationException, so any attempt to really
     * create or store an alarm fails.
     */
    private class WristbandAlarms(val count: Int, val max: Int) : Alarms {
        override fun getMaxAlarmsCount() = max
        override fun getAlarms(): Observable<UserAlarm> = Observable.empty()
        /**
         * The current count arrives as a Single, which the view model can compare with
         * getMaxAlarmsCount.
         */
        override fun getAlarmsCount(): Single<Int> = Single.just(count)
        /**
         * Flowable.never() neither emits nor completes, so no alarm list ever reaches the view
         * model.
         */
        override fun observeAlarms(): Flowable<List<UserAlarm>> = Flowable.never()
        override fun isAlarmsInProcessing(): Flowable<Notification<Boolean>> = Flowable.never()
        override fun create(): Single<UserAlarm> = throw UnsupportedOperationException()
        override fun add(alarm: UserAlarm) = throw UnsupportedOperationException()
        override fun add(alarms: List<UserAlarm>) = throw UnsupportedOperationException()
        override fun setEnabled(id: Int, enabled: Boolean) = throw UnsupportedOperationException()
        override fun update(alarm: UserAlarm) = throw UnsupportedOperationException()
        override fun update(alarms: List<UserAlarm>) = throw UnsupportedOperationException()
        override fun getAlarm(id: Int): Single<UserAlarm> = throw UnsupportedOperationException()
        override fun remove(id: Int) = throw UnsupportedOperationException()
        override fun remove(ids: List<Int>) = throw UnsupportedOperationException()
        override fun removeAll() = throw UnsupportedOperationException()
    }

    private fun addWith(alarms: Alarms): AlarmListEvent {
        startKoin {
            modules(module {
                single<Alarms> { alarms }
                // A trampoline scheduler runs scheduled work on the calling thread, with no
                // background threads.
                single<Scheduler> { Schedulers.trampoline() }
            })
        }
        // The view model has to be built after startKoin, because it takes its dependencies from
        // that context.
        val viewModel = AlarmListViewModelComposeImpl()
        viewModel.add()
        // first() suspends until the view model emits one event, and runBlocking holds the test
        // thread until then.
        return runBlocking { viewModel.events.first() }
    }

    @After
    fun tearDown() {
        // Koin's context is global, and starting it while one is already running fails, so each
        // test must stop it.
        stopKoin()
    }

    @Test
    fun addAtMaximumIsRefusedWithTheMaximum() {
        // The count of 5 equals the maximum of 5, so the add must be refused, and the event
        // carries that 5.
        val event = addWith(WristbandAlarms(count = 5, max = 5))
        // The cast fails the test if add produced any other kind of event.
        assertEquals(5, (event as AlarmListEvent.TooManyAlarms).maxAlarmsCount)
    }
}
