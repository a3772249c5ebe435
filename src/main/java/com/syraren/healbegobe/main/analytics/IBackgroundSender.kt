/*
 * Contract for a background job started by run and stopped by disposing.
 */
package com.syraren.healbegobe.main.analytics

import io.reactivex.disposables.Disposable

interface IBackgroundSender {
    fun run(): Disposable
}
