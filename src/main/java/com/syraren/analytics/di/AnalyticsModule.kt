/*
 * Registers the analytics bindings with Koin: one shared IAnalyticsService built as
 * FirebaseService, and one shared IBackgroundSender that bundles three state senders in
 * BackgroundSenders.
 */
package com.syraren.analytics.di

import com.syraren.analytics.FirebaseService
import com.syraren.analytics.IAnalyticsService
import com.syraren.analytics.backgroudSenders.BackgroundSenders
import com.syraren.analytics.backgroudSenders.BleStateSender
import com.syraren.analytics.backgroudSenders.ConnectionStateSender
import com.syraren.analytics.backgroudSenders.FirmwareStateSender
import com.syraren.analytics.backgroudSenders.IBackgroundSender
import org.koin.dsl.module

val analyticsModule = module {
    single<IAnalyticsService> {
        FirebaseService()
    }

    single<IBackgroundSender> {
        // Each get() is resolved by type from the Koin graph, so these constructor types must be
        // declared in a module loaded with this one, or resolution fails when the sender is first
        // requested.
        BackgroundSenders(BleStateSender(get(), get()), ConnectionStateSender(get()), FirmwareStateSender(get(), get()))
    }
}
