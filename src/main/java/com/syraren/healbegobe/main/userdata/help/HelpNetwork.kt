/*
 * Fetches a help page's body as text over HTTP for a locale and page, running the request on an
 * injected dispatcher. The client comes from Koin under the "help_client" qualifier, and
 * createHelpClient builds a CIO client with 30-second connect and request timeouts.
 */
package com.syraren.healbegobe.main.userdata.help

import com.syraren.healbegobe.ui.help.HelpPages

import com.syraren.healbegobe.BuildConfig
import io.ktor.client.HttpClient
import io.ktor.client.engine.cio.CIO
import io.ktor.client.features.HttpTimeout
import io.ktor.client.request.get

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.qualifier.named

class HelpNetwork : KoinComponent {

    private val helpClient: HttpClient by inject(named("help_client"))
    private val dispatcher: CoroutineDispatcher by inject()

    suspend fun getHelp(locale: String, page: HelpPages): String {
        return withContext(dispatcher) {
            helpClient.get<String>(BuildConfig.HELP_BASE_URL) {
                url {
                    // Replaces any path in the base URL, so locale "en" and page.url "faq" give
                    // "/en/faq".
                    path(locale, page.url)
                    parameters["utm_source"] = "android_app"
                    parameters["utm_medium"] = "help"
                    // The tracking tags are fixed except the campaign, which varies by page type.
                    parameters["utm_campaign"] = page.type
                }
            }
        }
    }


    companion object {
        internal fun createHelpClient(): HttpClient {
            return HttpClient(CIO) {
                install(HttpTimeout) {
                    connectTimeoutMillis = 30000L
                    requestTimeoutMillis = 30000L
                }
            }
        }
    }
}
