/*
 * Background work that starts on run and returns a Disposable that stops it.
 */
package com.syraren.analytics.backgroudSenders

import io.reactivex.disposables.Disposable

interface IBackgroundSender {
    fun run(): Disposable
}
