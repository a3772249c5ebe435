/*
 * Registers the quick start, common and firmware view models with Koin as factories, so each
 * request builds a new instance. Inside the QuickStartActivity scope it keeps one Cicerone built
 * around a QuickStartRouter and exposes that Cicerone's router as its own binding. View models
 * reach that router through injectQuickStartRouter, which looks it up in the scope by id when
 * first used.
 */
package com.syraren.healbegobe.koin.module

import com.syraren.healbegobe.presentation.componentViewModel.BaseViewModel
import com.syraren.healbegobe.presentation.componentViewModel.common.GoBeNameViewModel
import com.syraren.healbegobe.presentation.componentViewModel.common.IsConnectingViewModel
import com.syraren.healbegobe.presentation.componentViewModel.common.SupportViewModel
import com.syraren.healbegobe.presentation.componentViewModel.firmware.FirmwareInstallationViewModel
import com.syraren.healbegobe.presentation.componentViewModel.firmware.FirmwareUpdateAvailableViewModel
import com.syraren.healbegobe.presentation.componentViewModel.firmware.FirmwareUpdateResultViewModel
import com.syraren.healbegobe.presentation.componentViewModel.quickStart.BluetoothPermissionsViewModel
import com.syraren.healbegobe.presentation.componentViewModel.quickStart.BluetoothViewModel
import com.syraren.healbegobe.presentation.componentViewModel.quickStart.ConnectViewModel
import com.syraren.healbegobe.presentation.componentViewModel.quickStart.EnterPinViewModel
import com.syraren.healbegobe.presentation.componentViewModel.quickStart.FoundNothingViewModel
import com.syraren.healbegobe.presentation.componentViewModel.quickStart.HintsViewModel
import com.syraren.healbegobe.presentation.componentViewModel.quickStart.RestorePinViewModel
import com.syraren.healbegobe.presentation.componentViewModel.quickStart.SearchViewModel
import com.syraren.healbegobe.presentation.componentViewModel.quickStart.SetGoBeNameViewModel
import com.syraren.healbegobe.presentation.componentViewModel.quickStart.SetupPinViewModel
import com.syraren.healbegobe.presentation.componentViewModel.quickStart.WelcomeViewModel
import com.syraren.healbegobe.presentation.routers.QuickStartRouter
import com.syraren.healbegobe.ui.quickStart.QuickStartActivity
import org.koin.core.parameter.ParametersHolder
import org.koin.dsl.module
import ru.terrakok.cicerone.Cicerone

/**
 * Factory entries keep no state between requests, so two screens asking for the same view model
 * type get separate objects.
 */
val quickStartModule = module {

    factory {
        WelcomeViewModel()
    }

    factory {
        BluetoothViewModel()
    }

    factory {
        SearchViewModel()
    }

    factory {
        BluetoothPermissionsViewModel()
    }

    factory {
        FoundNothingViewModel()
    }

    factory {
        HintsViewModel()
    }

    factory {
        ConnectViewModel()
    }

    factory {
        EnterPinViewModel()
    }

    factory {
        RestorePinViewModel()
    }

    factory {
        SetupPinViewModel()
    }

    factory {
        GoBeNameViewModel()
    }

    factory { params: ParametersHolder ->
        if (params.isEmpty()) IsConnectingViewModel() else IsConnectingViewModel()
    }

    factory {
        SupportViewModel()
    }

    factory {
        FirmwareUpdateAvailableViewModel()
    }

    factory {
        FirmwareInstallationViewModel()
    }

    factory {
        SetGoBeNameViewModel()
    }

    factory {
        FirmwareUpdateResultViewModel()
    }

    scope<QuickStartActivity> {
        // Scoped, so each activity scope holds a single Cicerone for its whole life and all
        // lookups within it share it.
        scoped {
            Cicerone.create(QuickStartRouter())
        }

        scoped {
            // The router is taken from the scoped Cicerone rather than built anew, so commands
            // sent through it reach the same Cicerone the activity's scope holds.
            val cicerone = get<Cicerone<QuickStartRouter>>()
            cicerone.router
        }
    }
}

/**
 * The router of the quick start scope, looked up on first use; "quick_start_scope" when the view
 * model has no scope id of its own.
 */
fun BaseViewModel.injectQuickStartRouter(): Lazy<QuickStartRouter> = lazy {
    // The lookup runs only on the first read of the Lazy value, so the scope needs to exist by
    // then; Koin's getScope throws if no scope with that id has been created.
    getKoin().getScope(scopeId ?: "quick_start_scope").get<QuickStartRouter>()
}
