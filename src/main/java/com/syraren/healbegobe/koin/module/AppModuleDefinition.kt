/*
 * Registers the app's Koin definitions on a module supplied by the caller: app-wide singletons,
 * per-lookup factories, named bindings, per-screen scopes and view models. Koin builds each
 * definition lazily when something asks for its type (and qualifier, if any), and fills every
 * get() argument by the same lookup. So a constructor here can take a dependency declared further
 * down. Singletons are shared for the application's life. Scoped entries live only as long as the
 * scope opened for the matching activity class or named scope.
 */
package com.syraren.healbegobe.koin.module

import coil.ImageLoader

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.syraren.googlefit.util.GooglePlayServicesUtils
import com.syraren.healbegobe.BuildConfig
import com.syraren.healbegobe.main.notifications.manager.INotificationService
import com.syraren.healbegobe.main.service.AppForegroundDetector
import com.syraren.healbegobe.main.service.ChargingHasFinishedNotificationWaitress
import com.syraren.healbegobe.main.service.DisconnectWaitress
import com.syraren.healbegobe.main.service.FirmwareUpdateHasFinishedNotificationWaitress
import com.syraren.healbegobe.main.service.SyncNotificationWaitress
import com.syraren.healbegobe.main.service.WeightNotificationWaitress
import com.syraren.healbegobe.main.userdata.HelpManager
import com.syraren.healbegobe.main.userdata.help.HelpCache
import com.syraren.healbegobe.main.userdata.storage.SyrarenLocalStore
import com.syraren.healbegobe.main.util.PermissionsHelper
import com.syraren.healbegobe.main.util.PermissionsRationale
import com.syraren.healbegobe.main.util.PermissionsRequester
import com.syraren.healbegobe.ui.graph.compose.energy.EnergyActivityCompose
import com.syraren.healbegobe.ui.graph.compose.hydration.HydrationActivityCompose
import com.syraren.healbegobe.ui.graph.compose.pulse.HeartActivityCompose
import com.syraren.healbegobe.ui.graph.compose.sleep.SleepActivityCompose
import com.syraren.healbegobe.ui.graph.compose.stress.StressActivityCompose
import com.syraren.healbegobe.ui.graph.energy.EnergyActivity
import com.syraren.healbegobe.ui.graph.hydration.HydrationActivity
import com.syraren.healbegobe.ui.graph.pulse.HeartActivity
import com.syraren.healbegobe.ui.graph.sleep.activity.SleepActivity
import com.syraren.healbegobe.ui.graph.stress.StressActivity
import com.syraren.healbegobe.ui.graph.weight.WeightActivity
import com.syraren.healbegobe.ui.graph.weight.WeightRouter
import com.syraren.healbegobe.ui.mainscreen.EmailConfirmationAdviceViewModel
import com.syraren.healbegobe.ui.onboarding.gobe.OnboardingViewModel

import io.ktor.client.HttpClient
import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.Executor
import java.util.concurrent.Executors

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.core.qualifier.named

import ru.terrakok.cicerone.Cicerone

/**
 * Implements (Module) -> Unit, so it can be called like a function on any Module to add all of the
 * definitions below to it.
 */
internal object AppModuleDefinition : (Module) -> Unit {
    override fun invoke(module: Module) {
        // A factory entry: every request calls getInstance() again, and Koin keeps no instance of
        // its own.
        module.factory { FirebaseCrashlytics.getInstance() }

        module.single { GooglePlayServicesUtils() }
        module.single { AppForegroundDetector(get()) }
        // Bound to the interface type, so only requests for INotificationService resolve to this
        // instance, not requests for its concrete class.
        module.single<INotificationService> { INotificationService.getInstance(androidContext()) }
        module.single { WeightNotificationWaitress(androidContext(), get()) }
        module.single { SyncNotificationWaitress(androidContext(), get()) }
        module.single { ChargingHasFinishedNotificationWaitress(androidContext(), get()) }
        module.single { FirmwareUpdateHasFinishedNotificationWaitress(androidContext(), get()) }
        module.single { DisconnectWaitress(androidContext(), get()) }
        module.single { HelpCache(androidContext(), get()) }

        // The qualifier keeps this client apart from any other HttpClient binding. HelpManager
        // fetches it with the same name just below, so the two strings must stay identical or
        // resolution fails at runtime.
        module.single<HttpClient>(named("help_client")) {
            HttpClient { }
        }
        module.single {
            // The base URL is a BuildConfig field, fixed at build time rather than read at
            // runtime.
            HelpManager(get(), get(named("help_client")), BuildConfig.HELP_BASE_URL) }

        // Only reachable with the "syraren_app_executor" qualifier; an unqualified get<Executor>()
        // will not find it. A cached pool makes threads on demand and reuses idle ones.
        module.single<Executor>(named("syraren_app_executor")) { Executors.newCachedThreadPool() }
        // Unqualified, so any get<Scheduler>() receives the RxJava IO scheduler.
        module.single<Scheduler> { Schedulers.io() }
        // Likewise, any unqualified get<CoroutineDispatcher>() receives Dispatchers.IO.
        module.single<CoroutineDispatcher> { Dispatchers.IO }
        module.single { SyrarenLocalStore(get()) }

        module.single { PermissionsHelper(androidContext(), get(), get()) }
        // A factory, so each request makes a new PermissionsRationale, while PermissionsHelper
        // above is created once and shared.
        module.factory { PermissionsRationale(androidContext(), get()) }
        module.factory { PermissionsRequester(get(), get(), get()) }
        module.single { ImageLoader(androidContext()) }

        // These definitions resolve only inside a scope created with the "week_report_scope"
        // qualifier, and are released when that scope is closed.
        module.scope(named("week_report_scope")) {
            scoped { WeekReportStore(get(), get(), get(), get(), get(), get()) }
            scoped { IWeekReportService.getInstance(get()) }
        }

        // Keyed on the activity class: each scope opened for an EnergyActivity gets its own store,
        // service, day-report store and view factory, which are freed when the scope closes.
        module.scope<EnergyActivity> {
            scoped { ActivityStore<Nothing>(get()) }
            scoped { ActivityService(get(), get(), get()) }
            scoped { IDayReportStore.createEnergyDayReportStore(get(), get(), get()) }
            scoped { IEnergyViewFactory.createFactory(get()) }
        }

        // The Compose screen registers the same set as its classic twin, so a change to one block
        // usually needs the same change in the other.
        module.scope<EnergyActivityCompose> {
            scoped { ActivityStore<Nothing>(get()) }
            scoped { ActivityService(get(), get(), get()) }
            scoped { IDayReportStore.createEnergyDayReportStore(get(), get(), get()) }
            scoped { IEnergyViewFactory.createFactory(get()) }
        }

        module.scope<StressActivity> {
            scoped { ActivityStore<Nothing>(get()) }
            scoped { ActivityService(get(), get(), get()) }
            // Same structure as the energy scopes; only the day-report store and view factory are
            // the stress variants.
            scoped { IDayReportStore.createStressDayReportStore(get(), get(), get()) }
            scoped { IStressViewFactory.createFactory(get()) }
        }

        module.scope<StressActivityCompose> {
            scoped { ActivityStore<Nothing>(get()) }
            scoped { ActivityService(get(), get(), get()) }
            scoped { IDayReportStore.createStressDayReportStore(get(), get(), get()) }
            scoped { IStressViewFactory.createFactory(get()) }
        }

        module.scope<HeartActivity> {
            scoped { ActivityStore<Nothing>(get()) }
            scoped { ActivityService(get(), get(), get()) }
            // Pulse variants of the day-report store and view factory, used by the heart screens.
            scoped { IDayReportStore.createPulseDayReportStore(get(), get(), get()) }
            scoped { IPulseViewFactory.createFactory(get()) }
        }

        module.scope<HeartActivityCompose> {
            scoped { ActivityStore<Nothing>(get()) }
            scoped { ActivityService(get(), get(), get()) }
            scoped { IDayReportStore.createPulseDayReportStore(get(), get(), get()) }
            scoped { IPulseViewFactory.createFactory(get()) }
        }

        module.scope<HydrationActivity> {
            scoped { ActivityStore<Nothing>(get()) }
            scoped { ActivityService(get(), get(), get()) }
            // The hydration screens use the water day-report store.
            scoped { IDayReportStore.createWaterDayReportStore(get(), get(), get()) }
            scoped { IHydrationViewFactory.createFactory(get()) }
        }

        module.scope<HydrationActivityCompose> {
            scoped { ActivityStore<Nothing>(get()) }
            scoped { ActivityService(get(), get(), get()) }
            scoped { IDayReportStore.createWaterDayReportStore(get(), get(), get()) }
            scoped { IHydrationViewFactory.createFactory(get()) }
        }

        module.scope<SleepActivity> {
            scoped { ActivityStore<Nothing>(get()) }
            scoped { ActivityService(get(), get(), get()) }
            // Sleep variants, repeated unchanged for SleepActivityCompose below.
            scoped { IDayReportStore.createSleepDayReportStore(get(), get(), get()) }
            scoped { ISleepViewFactory.createFactory(get()) }
        }

        module.scope<SleepActivityCompose> {
            scoped { ActivityStore<Nothing>(get()) }
            scoped { ActivityService(get(), get(), get()) }
            scoped { IDayReportStore.createSleepDayReportStore(get(), get(), get()) }
            scoped { ISleepViewFactory.createFactory(get()) }
        }

        module.scope<WeightActivity> {
            // The weight screen has its own scope holding a router and navigation objects, not the
            // store and service set the other graph screens use.
            scoped { WeightRouter(androidContext(), get(), get()) }
            // Bound as the star-projected type, so a lookup must ask for Cicerone<*> to match this
            // definition.
            scoped<Cicerone<*>> { Cicerone.create() }
        }

        // viewModel definitions hand their instances to the Android ViewModel machinery, so they
        // outlive configuration changes of their owner.
        module.viewModel { EmailConfirmationAdviceViewModel(get()) }
        // Built from the Android context alone, without other injected dependencies.
        module.viewModel { OnboardingViewModel(androidContext()) }
    }
}
