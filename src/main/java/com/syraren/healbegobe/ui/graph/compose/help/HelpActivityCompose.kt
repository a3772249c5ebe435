/*
 * Shows a help screen for one HelpPages entry, taken from the launching intent or else from saved
 * state, and logs which page was opened. onSaveInstanceState writes the page under the same
 * "arg_page" key that start puts in the intent.
 */
package com.syraren.healbegobe.ui.graph.compose.help

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.activity.compose.setContent

import com.syraren.analytics.Analytics
import com.syraren.analytics.events.AnalyticsEvents
import com.syraren.healbegobe.ui.common.base.BaseActivity
import com.syraren.healbegobe.ui.help.HelpPages

import java.util.Locale

class HelpActivityCompose : BaseActivity() {

    private var helpPage: HelpPages? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Returning here skips the content and the analytics. helpPage then stays null, so nothing
        // is saved for recreation.
        if(!sdkInitialized) return

        helpPage = if (intent.hasExtra("arg_page")) {
            intent.getSerializableExtra("arg_page") as? HelpPages
        } else {
            savedInstanceState?.getSerializable("arg_page") as? HelpPages
        }
        setContent { HelpScreen(helpPage) { onBackPressed() } }
        helpPage?.let { pageParam ->
            pageParam.type?.let {
                // The event is logged only when both the page and its type are non-null. Locale.US
                // keeps the lowercased id the same whatever the device locale is.
                Analytics.logEvent(AnalyticsEvents.SELECT_CONTENT, mapOf(
                    "content_type" to "help",
                    "item_id" to it.lowercase(Locale.US)
                ))
            }
        }
    }

    override fun onStart() {
        super.onStart()
        if(!sdkInitialized) {}
    }

    override fun onSaveInstanceState(outState: Bundle) {
        helpPage?.let { outState.putSerializable("arg_page", it) }
        super.onSaveInstanceState(outState)
    }

    companion object {
        fun start(context: Context, page: HelpPages) {
            context.startActivity(Intent(context, HelpActivityCompose::class.java).apply {
                putExtra("arg_page", page)
            })
        }
    }
}
