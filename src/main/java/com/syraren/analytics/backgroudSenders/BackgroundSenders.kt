/*
 * Starts several senders as one: run starts each given sender in order and gathers their
 * disposables into one CompositeDisposable, so disposing the result stops them all.
 */
package com.syraren.analytics.backgroudSenders

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class BackgroundSenders(private vararg val senders: IBackgroundSender): IBackgroundSender {

    private val subscription = CompositeDisposable()

    override fun run(): Disposable {
        senders.forEach {
            subscription.add(it.run())
        }
        return subscription
    }

}
