/*
 * Uploads a prepared log archive to the research service and reports progress as a Flowable of
 * percentages. sendFile builds the upload data on the tasks scheduler and runs the upload on the
 * data dispatcher. A response with a failing code is turned into an error. The returned processor
 * then completes or fails. Each upload subscription goes into one shared CompositeDisposable, and
 * clean disposes them all.
 */
package com.syraren.healbesdk.business_api.util

import android.content.Context
import com.syraren.healbesdk.business_api.SdkConfiguration
import com.syraren.healbesdk.serverApi.FileReadableStream
import com.syraren.healbesdk.serverApi.ServerClient
import com.syraren.healbesdk.serverApi.exceptions.ServerWrongCodeResponseProcessor
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.processors.BehaviorProcessor
import java.io.File
import kotlinx.coroutines.rx2.rxSingle

class ResearchesUploading(
    private val serverClient: ServerClient
) {
    private val subscription = CompositeDisposable()
    fun sendFile(
        context: Context,
        dataPreparationFun: (context: Context) -> UploadingData
    ): Flowable<Int> {
        // Starts at 0 so that a subscriber sees a value before the first progress callback; a
        // BehaviorProcessor replays its latest item to each new subscriber.
        val outputProcessor = BehaviorProcessor.createDefault(0)
        val uploadLogSub =
            Single.create { emitter: io.reactivex.SingleEmitter<UploadingData> ->
                emitter.onSuccess(
                    dataPreparationFun(context)
                )
            }
                .subscribeOn(SdkConfiguration.DEFAULT.tasksScheduler)
                .flatMap { data: UploadingData ->
                    rxSingle(SdkConfiguration.DEFAULT.dataDispatcher) {
                        // The trailing lambda pushes each progress percentage into the returned
                        // processor while the upload runs.
                        serverClient.researchService.uploadWristbandLog(
                            data.sensorId.fillEmptySensorId(),
                            data.logType,
                            FileReadableStream(data.zipFile),
                            data.zipFile.name
                        ) { percents -> outputProcessor.onNext(percents) }
                    }
                }
                .flatMap { response ->
                    if (ServerWrongCodeResponseProcessor.isSuccess(response)) {
                        Single.just(response)
                    } else {
                        Single.error(
                            ServerWrongCodeResponseProcessor.generateServerException(
                                response
                            )
                        )
                    }
                }
                .subscribe(
                    { res ->
                        if (outputProcessor.isOperable()) outputProcessor.onComplete()
                    },
                    { err ->
                        if (outputProcessor.isOperable()) outputProcessor.onError(
                            err
                        )
                    }
                )

        // Kept so that clean() can dispose it; sendFile returns the processor at once without
        // waiting for the upload.
        subscription.add(uploadLogSub)
        return outputProcessor
    }

    /**
     * An empty sensor id is replaced by a fixed placeholder string, and a non-empty one is passed
     * through unchanged.
     */
    private fun String.fillEmptySensorId() = takeIf { isNotEmpty() } ?: "0000000000000000"

    /**
     * clear() disposes every tracked upload but keeps the container usable for later sendFile
     * calls.
     */
    fun clean() {
        subscription.clear()
    }

    /**
     * A terminal event is sent only if no terminal event was sent yet.
     */
    private fun <R> BehaviorProcessor<R>.isOperable() =
        !hasComplete() && !hasThrowable()

    data class UploadingData(val logType: Int, val sensorId: String, val zipFile: File)

    companion object {
        const val ANALYST_LOGS_SS_EX3 = 11
        const val ANALYST_LOGS_SS_EX4 = 13
    }
}
