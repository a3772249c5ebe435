/*
 * Logs each Throwable passed to it at error level through Timber.
 */
package com.syraren.healbegobe.presentation.presenters

import io.reactivex.functions.Consumer
import timber.log.Timber

object AlarmProcessingErrorLogger : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        Timber.e(t)
    }

}
