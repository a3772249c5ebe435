/*
 * Uploads local data to Google Fit by chaining upload tasks. syncSensor runs the pulse, steps,
 * energy-out, meals and sleep uploads in turn with andThen. Each upload is subscribed only after
 * the previous one completes, and an error stops the ones after it. Sleep uses the sessions client
 * and the rest use the history client. syncWeight passes the given storage to GFWeightFullTask.
 */
package com.syraren.googlefit

import android.content.Context
import com.syraren.googlefit.storage.GFStorage
import com.syraren.googlefit.tasks.GFEnergyOutUploadTask
import com.syraren.googlefit.tasks.GFMealsUploadTask
import com.syraren.googlefit.tasks.GFPulseUploadTask
import com.syraren.googlefit.tasks.GFSleepUploadTask
import com.syraren.googlefit.tasks.GFStepsUploadTask
import com.syraren.googlefit.tasks.GFWeightFullTask
import com.syraren.googlefit.util.TasksUtils
import io.reactivex.Completable
import io.reactivex.Scheduler
import java.util.concurrent.Executor

class GFSyncModule(private val context: Context, private val executor: Executor, private val scheduler: Scheduler) {
    /**
     * All task objects and their Completables are built at once; only subscription happens in
     * sequence.
     */
    internal fun syncSensor(): Completable {
        val client = TasksUtils.getHistoryClient(context)
        val sessionsClient = TasksUtils.getSessionsClient(context)
        return GFPulseUploadTask(context, client)
            .sync(executor, scheduler)
            .andThen(GFStepsUploadTask(context, client).sync(executor, scheduler))
            .andThen(GFEnergyOutUploadTask(context, client).sync(executor, scheduler))
            .andThen(GFMealsUploadTask(context, client).sync(executor, scheduler))
            .andThen(GFSleepUploadTask(context, sessionsClient).sync(executor, scheduler))
    }

    internal fun syncWeight(storage: GFStorage): Completable {
        return GFWeightFullTask.sync(context, executor, scheduler, storage)
    }
}
