/*
 * Uploads a firmware image to the wristband by writing it in fixed-size pieces to the firmware
 * upload characteristic without response. It completes with the first API characteristic
 * notification, which responseBuilder turns into an ApiResponse. Writing runs on the SDK data
 * scheduler and blocks that thread with a short sleep before every attempt.
 */
package com.syraren.healbesdk.device_api.operations

import com.syraren.healbesdk.business_api.SdkConfiguration
import com.syraren.healbesdk.device_api.api.ApiResponse
import com.syraren.healbesdk.device_api.internal.connect.GoBeWristband
import com.syraren.healbesdk.device_api.utils.ArrayUtils
import io.reactivex.ObservableTransformer
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import timber.log.Timber

private const val PART_SIZE = 20
private const val SEND_PART_DELAY = 10L

internal class FWUploadOperation @JvmOverloads constructor(
        private val data: ByteArray,
        private val responseBuilder: ObservableTransformer<ByteArray, ApiResponse>,
        private val timeout: Int = 5
) : GoBeOperation<ApiResponse>() {

    /**
     * Timeout in seconds, 5 unless another value is given.
     */
    override fun getTimeoutSec(): Int = timeout

    /**
     * firstOrError fails the Single if the notification stream ends before any value arrives.
     */
    override fun getResponse(gobe: GoBeWristband): Single<ApiResponse> {
        //todo move char id to apis
        return gobe.observeCharacteristicChange(GoBeWristband.API_CHAR)
                .compose(responseBuilder)
                .firstOrError()
    }

    override fun startOperation(gobe: GoBeWristband, disposable: Disposable) {
        //todo move c.id to apis
        SdkConfiguration.DEFAULT.dataScheduler.scheduleDirect {

            if (disposable.isDisposed) {
                // execution is scheduled, so the operation may have been disposed meanwhile
                Timber.d("operation %s disposed", this@FWUploadOperation)
                return@scheduleDirect
            }

            // i advances only when a write succeeds, so a failing chunk is retried without limit,
            // and the loop ends early only through the disposal check.
            val chunks = ArrayUtils.split(data, PART_SIZE)
            var i = 0
            while (i < chunks.size) {
                if (disposable.isDisposed) {
                    Timber.d("before sending %d chunk operation %s has been disposed", i, this@FWUploadOperation)
                    break
                }
                // Sleeps SEND_PART_DELAY milliseconds before each attempt, retries included.
                Thread.sleep(SEND_PART_DELAY)

                //todo move to uuid extension to call smth
                if (gobe.charWriteNoResponse(GoBeWristband.UPLOAD_FW_CHAR_UUID, chunks[i])) {
                    i++
                } else {
                    // todo ??? delay for a while, report...
                    // the same chunk is sent again
                    Timber.e("chunk #%d failed, repeating", i)
                }
            }
        }
    }

    override fun toString(): String {
        return "fwUpload {" + "data(hex): ${ArrayUtils.toString(data)}}"
    }
}
