package com.syraren.healbegobe.koin.module

import com.syraren.healbegobe.presentation.presenters.graph.EnergyDailyPresenter
import com.syraren.healbegobe.presentation.presenters.week.WeekReportsPresenter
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

    single(definition = HelpNetworkClientDefinition)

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

    // Each presenter scope is keyed by class, so every open scope holds its own presenter.
    scope(named<WeekReportsPresenter>(), WeekReportsPresenterScope)

    scope(named<EnergyDailyPresenter>(), EnergyDailyPresenterScope)
}
