/*
 * Bundles the three notification parts into one service object.
 */
package com.syraren.healbegobe.main.notifications.manager

import android.content.Context

/**
 * The default notifier and scheduler share whichever dispatcher is passed or created.
 */
class NotificationService(context: Context,
                          override val dispatcher: INotifyDispatcher = NotifyDispatcher(context),
                          override val notifier: INotifier = Notifier(context, dispatcher),
                          override val scheduler: INotifyScheduler = NotifyScheduler(context, dispatcher))
    : INotificationService
