package com.syraren.healbegobe.koin.module

import com.syraren.healbegobe.main.notifications.manager.INotificationService
import com.syraren.healbegobe.ui.graph.energy.EnergyActivity
import com.syraren.healbegobe.ui.graph.hydration.HydrationActivity
import com.syraren.healbegobe.ui.graph.pulse.HeartActivity
import com.syraren.healbegobe.ui.graph.sleep.activity.SleepActivity
import com.syraren.healbegobe.ui.graph.stress.StressActivity
import com.syraren.healbegobe.ui.graph.weight.WeightActivity
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.qualifier.named
import org.koin.dsl.module

/**
 * Every definition lives in its own object, and the order of entries here does not affect when or
 * how anything gets resolved.
 */
val appModule = module {

    // factory re-runs the definition on each lookup, but getInstance() hands back the same
    // Crashlytics object every time.
    factory(definition = CrashlyticsDefinition)

    single(definition = GooglePlayServicesUtilsDefinition)

    single(definition = HelpCacheDefinition)

    single(named("help_client"), definition = HelpNetworkClientDefinition)

    single(definition = HelpManagerDefinition)

    // shared pool behind the app Scheduler and CoroutineDispatcher
    single(named("syraren_app_executor"), definition = ExecutorDefinition)

    // Both the Scheduler and the dispatcher resolve the named pool, so they share its five
    // threads.
    single(definition = AppSchedulerDefinition)

    single(definition = AppCoroutineDispatcherDefinition)

    single(definition = SyrarenLocalStoreDefinition)

    single(definition = PermissionsHelperDefinition)

    factory(definition = PermissionsRationaleDefinition)

    factory(definition = PermissionsRequesterDefinition)

    single(definition = ImageLoaderDefinition)

    // One detector: App registers it for the activity callbacks, and the waitresses read it.
    single(definition = AppForegroundDetectorCreator)

    single<INotificationService>(definition = NotificationServiceFactory)

    single(definition = DisconnectWaitressFactory)

    single(definition = SyncNotificationWaitressFactory)

    single(definition = WeightNotificationWaitressFactory)

    single(definition = ChargingHasFinishedNotificationWaitressFactory)

    single(definition = FirmwareUpdateHasFinishedNotificationWaitressFactory)

    viewModel(definition = EmailConfirmationAdviceViewModelFactory)

    viewModel(definition = OnboardingViewModelFactory)

    // Each presenter scope is keyed the way its screen opens it, so every open scope holds its
    // own presenter.
    scope(named("week_report_scope"), WeekReportsPresenterScope)

    scope(named<EnergyActivity>(), EnergyDailyPresenterScope)

    scope(named<HeartActivity>(), HeartPresenterDefinition)

    scope(named<HydrationActivity>(), HydrationPresenterDefinition)

    scope(named<StressActivity>(), StressPresenterDefinition)

    scope(named<SleepActivity>(), SleepPresenterScopeDefinition)

    // The weight screens' navigation lives as long as the activity's scope.
    scope<WeightActivity> {
        scoped(definition = WeightRouterFactory)
        scoped(definition = WeightCiceroneFactory)
    }
}
