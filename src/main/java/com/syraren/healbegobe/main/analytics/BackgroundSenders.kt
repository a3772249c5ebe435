/*
 * Combines background senders into one that starts each in order and returns a single handle that
 * stops them all.
 */
package com.syraren.healbegobe.main.analytics

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class BackgroundSenders(private vararg val senders: IBackgroundSender): IBackgroundSender {
    override fun run(): Disposable {
        // With no senders, this composite stays empty.
        val disposable = CompositeDisposable()
        senders.forEach {
            disposable.add(it.run())
        }
        return disposable
    }
}
