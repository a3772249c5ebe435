/*
 * Registers in Koin the graph screens' dependencies: two scopes that each give their activity one
 * Cicerone and its MainThreadRouter, plus factory bindings for the view models of the stress,
 * hydration, heart, pressure, energy, nutrients, sleep, alarm, weight, help and neuro screens. A
 * consumer first opens the activity's scope and then asks for the router, which that scope's
 * Cicerone supplies. View models need no scope; every request builds a fresh object with no
 * injected arguments.
 */
package com.syraren.healbegobe.koin.module

import com.syraren.healbegobe.presentation.common.MainThreadRouter
import com.syraren.healbegobe.presentation.componentViewModel.graph.sleep.AlarmViewModel
import com.syraren.healbegobe.presentation.componentViewModel.graph.sleep.AlarmsConnectionStateViewModel
import com.syraren.healbegobe.presentation.componentViewModel.graph.sleep.AlarmsListViewModel
import com.syraren.healbegobe.ui.graph.compose.energy.viewmodel.energy.EnergyViewModel
import com.syraren.healbegobe.ui.graph.compose.energy.viewmodel.energy.EnergyViewModelImpl
import com.syraren.healbegobe.ui.graph.compose.energy.viewmodel.nutrients.NutrientsViewModel
import com.syraren.healbegobe.ui.graph.compose.energy.viewmodel.nutrients.NutrientsViewModelImpl
import com.syraren.healbegobe.ui.graph.compose.help.viewmodel.HelpViewModel
import com.syraren.healbegobe.ui.graph.compose.help.viewmodel.HelpViewModelImpl
import com.syraren.healbegobe.ui.graph.compose.hydration.viewmodel.HydrationViewModel
import com.syraren.healbegobe.ui.graph.compose.hydration.viewmodel.HydrationViewModelImpl
import com.syraren.healbegobe.ui.graph.compose.neuroactivity.NeuroViewModel
import com.syraren.healbegobe.ui.graph.compose.pulse.viewmodel.heart.HeartViewModel
import com.syraren.healbegobe.ui.graph.compose.pulse.viewmodel.heart.HeartViewModelImpl
import com.syraren.healbegobe.ui.graph.compose.pulse.viewmodel.pressure.PressureViewModel
import com.syraren.healbegobe.ui.graph.compose.pulse.viewmodel.pressure.PressureViewModelImpl
import com.syraren.healbegobe.ui.graph.compose.sleep.alarms.AlarmsActivityCompose
import com.syraren.healbegobe.ui.graph.compose.sleep.viewmodel.alarm.AlarmListViewModelCompose
import com.syraren.healbegobe.ui.graph.compose.sleep.viewmodel.alarm.AlarmListViewModelComposeImpl
import com.syraren.healbegobe.ui.graph.compose.sleep.viewmodel.alarm.AlarmViewModelCompose
import com.syraren.healbegobe.ui.graph.compose.sleep.viewmodel.alarm.AlarmViewModelComposeImpl
import com.syraren.healbegobe.ui.graph.compose.sleep.viewmodel.recommendation.RecommendationViewModel
import com.syraren.healbegobe.ui.graph.compose.sleep.viewmodel.recommendation.RecommendationViewModelImpl
import com.syraren.healbegobe.ui.graph.compose.sleep.viewmodel.sleep.SleepViewModel
import com.syraren.healbegobe.ui.graph.compose.sleep.viewmodel.sleep.SleepViewModelImpl
import com.syraren.healbegobe.ui.graph.compose.stress.viewmodel.StressViewModel
import com.syraren.healbegobe.ui.graph.compose.stress.viewmodel.StressViewModelImpl
import com.syraren.healbegobe.ui.graph.compose.weight.viewmodel.actualization.WeightActualizationViewModel
import com.syraren.healbegobe.ui.graph.compose.weight.viewmodel.actualization.WeightActualizationViewModelImpl
import com.syraren.healbegobe.ui.graph.compose.weight.viewmodel.addweight.AddWeightViewModel
import com.syraren.healbegobe.ui.graph.compose.weight.viewmodel.addweight.AddWeightViewModelImpl
import com.syraren.healbegobe.ui.graph.compose.weight.viewmodel.goalhistory.WeightGoalHistoryViewModel
import com.syraren.healbegobe.ui.graph.compose.weight.viewmodel.goalhistory.WeightGoalHistoryViewModelImpl
import com.syraren.healbegobe.ui.graph.compose.weight.viewmodel.goalplan.WeightGoalPlanViewModel
import com.syraren.healbegobe.ui.graph.compose.weight.viewmodel.goalplan.WeightGoalPlanViewModelImpl
import com.syraren.healbegobe.ui.graph.compose.weight.viewmodel.goalreached.WeightGoalReachedViewModel
import com.syraren.healbegobe.ui.graph.compose.weight.viewmodel.goalreached.WeightGoalReachedViewModelImpl
import com.syraren.healbegobe.ui.graph.compose.weight.viewmodel.loseweight.StartLoseWeightViewModel
import com.syraren.healbegobe.ui.graph.compose.weight.viewmodel.loseweight.StartLoseWeightViewModelImpl
import com.syraren.healbegobe.ui.graph.compose.weight.viewmodel.main.WeightMainViewModel
import com.syraren.healbegobe.ui.graph.compose.weight.viewmodel.main.WeightMainViewModelImpl
import com.syraren.healbegobe.ui.graph.compose.weight.viewmodel.start.WeightStartViewModel
import com.syraren.healbegobe.ui.graph.compose.weight.viewmodel.start.WeightStartViewModelImpl
import com.syraren.healbegobe.ui.graph.compose.weight.viewmodel.trackgf.TrackGoogleFitViewModel
import com.syraren.healbegobe.ui.graph.compose.weight.viewmodel.trackgf.TrackGoogleFitViewModelImpl
import com.syraren.healbegobe.ui.graph.compose.weight.viewmodel.wantloose.WantLooseViewModel
import com.syraren.healbegobe.ui.graph.compose.weight.viewmodel.wantloose.WantLooseViewModelImpl
import com.syraren.healbegobe.ui.graph.compose.weight.viewmodel.weightgoal.WeightGoalViewModel
import com.syraren.healbegobe.ui.graph.compose.weight.viewmodel.weightgoal.WeightGoalViewModelImpl
import com.syraren.healbegobe.ui.graph.compose.weight.viewmodel.weighthistory.WeightHistoryViewModel
import com.syraren.healbegobe.ui.graph.compose.weight.viewmodel.weighthistory.WeightHistoryViewModelImpl
import com.syraren.healbegobe.ui.graph.sleep.alarms.AlarmsActivity
import org.koin.dsl.module
import ru.terrakok.cicerone.Cicerone

/**
 * The false argument is Koin's createdAtStart flag, so no definition here is built when the module
 * loads; each is built only when first requested.
 */
val graphModule = module(false) {

    // Scoped definitions are cached per scope instance. So one AlarmsActivity scope shares a
    // single Cicerone and router, and a new scope starts with new ones.
    scope<AlarmsActivity> {
        // Cicerone.create keeps the MainThreadRouter passed in and returns a Cicerone typed on it.
        // That same router object is what the next definition hands out.
        scoped { Cicerone.create(MainThreadRouter()) }
        // The binding type is inferred from the return value, cicerone.router, so this is
        // registered as MainThreadRouter. The get below resolves the Cicerone from this same
        // scope, which makes the router identical to the one the Cicerone's navigator holder is
        // paired with.
        scoped {
            // Type arguments are erased at runtime, so Koin matches this request on Cicerone
            // alone; only one Cicerone is defined in the scope, so there is no ambiguity.
            val cicerone = get<Cicerone<MainThreadRouter>>()
            return@scoped cicerone.router
        }
    }


    // Repeats the AlarmsActivity setup as a separate scope. AlarmsActivityCompose therefore gets
    // its own Cicerone and router, and navigation commands from one activity never reach the
    // other.
    scope<AlarmsActivityCompose> {
        scoped { Cicerone.create(MainThreadRouter()) }
        scoped {
            val cicerone = get<Cicerone<MainThreadRouter>>()
            return@scoped cicerone.router
        }
    }

    // Each factory is keyed by the type in angle brackets, so callers must inject the interface,
    // not the Impl class, or resolution fails. Each request returns a new instance, and none is
    // cached.
    factory<HelpViewModel> { HelpViewModelImpl() }
    // These three are bound to their concrete classes, because the requested and created types are
    // the same here.
    factory<AlarmsConnectionStateViewModel> { AlarmsConnectionStateViewModel() }
    factory<AlarmsListViewModel> { AlarmsListViewModel() }
    factory<AlarmViewModel> { AlarmViewModel() }
    factory<AlarmViewModelCompose> { AlarmViewModelComposeImpl() }
    factory<AlarmListViewModelCompose> { AlarmListViewModelComposeImpl() }
    factory<StressViewModel> {StressViewModelImpl()}
    factory<HydrationViewModel> {HydrationViewModelImpl()}
    factory<HeartViewModel> {HeartViewModelImpl()}
    factory<PressureViewModel> { PressureViewModelImpl() }
    factory<EnergyViewModel> { EnergyViewModelImpl() }
    factory<NutrientsViewModel> { NutrientsViewModelImpl() }
    factory<SleepViewModel> { SleepViewModelImpl() }
        factory<RecommendationViewModel>{RecommendationViewModelImpl()}
    factory<WeightStartViewModel>{WeightStartViewModelImpl()}
    factory<WeightMainViewModel>{WeightMainViewModelImpl()}
    factory<WeightGoalViewModel>{WeightGoalViewModelImpl()}
    factory<WeightGoalPlanViewModel>{WeightGoalPlanViewModelImpl()}
    factory<WeightGoalHistoryViewModel>{WeightGoalHistoryViewModelImpl()}
    factory<WeightHistoryViewModel>{WeightHistoryViewModelImpl()}
    factory<AddWeightViewModel>{AddWeightViewModelImpl()}
    factory<StartLoseWeightViewModel>{StartLoseWeightViewModelImpl()}
    factory<TrackGoogleFitViewModel>{TrackGoogleFitViewModelImpl()}
    factory<WeightActualizationViewModel>{WeightActualizationViewModelImpl()}
    factory<WeightGoalReachedViewModel>{WeightGoalReachedViewModelImpl()}
    factory<WantLooseViewModel>{WantLooseViewModelImpl()}
    // NeuroViewModel is also keyed by its own class, and like every factory above, each request
    // for it builds a new instance.
    factory<NeuroViewModel>{NeuroViewModel()}
}
