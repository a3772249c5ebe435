/*
 * Combines a Boolean notification with a plain Boolean by returning the notification unchanged and
 * ignoring the second value.
 */
package com.syraren.healbegobe.presentation.presenters

import io.reactivex.Notification
import io.reactivex.functions.BiFunction

object AlarmInProcessingSelector : BiFunction<Notification<Boolean>, Boolean, Notification<Boolean>> {
    override fun apply(t1: Notification<Boolean>, t2: Boolean): Notification<Boolean> {
        return t1
    }
}
