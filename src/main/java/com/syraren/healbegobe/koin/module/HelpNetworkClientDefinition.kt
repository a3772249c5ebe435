/*
 * Provides the HttpClient from HelpNetwork.createHelpClient; appModule registers it as a single
 * under help_client, so lookups must pass that qualifier.
 */
package com.syraren.healbegobe.koin.module

import com.syraren.healbegobe.main.userdata.help.HelpNetwork
import io.ktor.client.HttpClient
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object HelpNetworkClientDefinition : Function2<Scope, ParametersHolder, HttpClient> {
    override fun invoke(scope: Scope, params: ParametersHolder): HttpClient {
        return HelpNetwork.createHelpClient()
    }
}
