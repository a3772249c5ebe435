/*
 * Posts notification bundles and removes posted notifications, either by a given id or by kind.
 */
package com.syraren.healbegobe.main.notifications.manager

import com.syraren.healbegobe.main.notifications.types.NotificationBundle

interface INotifyDispatcher {

    fun dispatch(bundle: NotificationBundle)

    /**
     * In NotifyDispatcher, every kind-specific hide method works out its id and ends up here.
     */
    fun hide(notificationId: Int)

    fun hideAll()

    fun hideNeedSyncNotifications()

    fun hideNeedWeightNotifications()

    fun hideWristbandStateNotifications()

    fun hideChargingHasFinishedNotification()

    fun hideFirmwareUpdateHasFinishedNotification()
}
