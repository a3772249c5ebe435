/*
 * Assembles the single HelpManager from a fresh HelpNetwork, the shared HelpCache singleton and
 * the app Scheduler.
 */
package com.syraren.healbegobe.koin.module

import com.syraren.healbegobe.main.userdata.HelpManager
import com.syraren.healbegobe.main.userdata.help.HelpCache
import com.syraren.healbegobe.main.userdata.help.HelpNetwork
import io.reactivex.Scheduler
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object HelpManagerDefinition : Function2<Scope, ParametersHolder, HelpManager> {
    override fun invoke(scope: Scope, params: ParametersHolder): HelpManager {
        // Because this definition is a single, this HelpNetwork is created only once per Koin
        // container.
        return HelpManager(
            HelpNetwork(),
            scope.get<HelpCache>(),
            scope.get<Scheduler>()
        )
    }
}
