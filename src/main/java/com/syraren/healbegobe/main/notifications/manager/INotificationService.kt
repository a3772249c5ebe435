/*
 * Groups the dispatcher, notifier and scheduler that together make up the notification layer.
 */
package com.syraren.healbegobe.main.notifications.manager

interface INotificationService {
    val dispatcher: INotifyDispatcher
    val notifier: INotifier
    val scheduler: INotifyScheduler
}
