/*
 * Holds a notification service, a foreground detector, a disposable container and a single-thread
 * scheduler.
 */
package com.syraren.healbegobe.main.service

import com.syraren.healbegobe.main.notifications.manager.INotificationService
import com.syraren.healbesdk.business_api.util.DefaultThreadFactory

import io.reactivex.Scheduler
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.Executors

class WristbandStateNotificationWaitress(
    private val notificationService: INotificationService,
    private val foregroundDetector: AppForegroundDetector
) {

    private val subscription = CompositeDisposable()

    /**
     * Created on first use; its one named thread runs scheduled work serially, in submission
     * order.
     */
    private val scheduler: Scheduler by lazy {
        Schedulers.from(
            Executors.newSingleThreadExecutor(DefaultThreadFactory("sync_notification_waitress"))
        )
    }
}
