/*
 * Drives a firmware upload to the device as a state machine built from Rx Singles. startUpload
 * seeds a BehaviorSubject with FW_PREPARING and subscribes that subject to its own mapped output.
 * Each state is looked up in stateMap, its Single runs, and the resulting state is fed back in as
 * the next input until stop() completes the subject. Every step hops onto one private scheduler
 * backed by a single-thread executor, so steps run one after another. The shared
 * FirmwareDataProvider holds the resume position that the prepare, upload and checksum steps read
 * and move, and progress percentages go out through a separate subject.
 */
package com.syraren.healbesdk.device_api.scenarios;

import android.annotation.SuppressLint;

import com.syraren.healbesdk.device_api.ClientState;
import com.syraren.healbesdk.device_api.SyrarenClient;
import com.syraren.healbesdk.device_api.api.exceptions.SensorStateException;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

import static com.syraren.healbesdk.device_api.scenarios.FirmwareUploader.FirmwareUploadState.*;

/**
 * Uploading of firmware updates
 */
public class FirmwareUploader {

    /**
     * Holds the local image and the written-part counter. Every state step reads or updates it, so
     * its counter is where uploading resumes from.
     */
    private final FirmwareDataProvider provider;

    private final SyrarenClient client;

    /**
     * Number of parts between checksum verifications, and the default step onSumError falls back
     * by.
     */
    private static final int CHECK_INTERVAL = 250;

    // state
    private BehaviorSubject<FirmwareUploadState> uploadSubject;
    /**
     * Recreated on each startUpload. It emits the written percentage starting at 0, and stop()
     * terminates it either normally or with an error.
     */
    private BehaviorSubject<Integer> progressSubject;

    /**
     * Each state maps to a deferred Single built once in the constructor, so the provider is read
     * afresh on every run. FW_PREPARING_OK and CHECKING_SUM_OK both lead to onSumChecked, and
     * STOPPED has no entry.
     */
    private final Map<FirmwareUploadState, Single<FirmwareUploadState>> stateMap = new HashMap<>();

    // reactivex
    private final Scheduler scheduler = Schedulers.from(new ThreadPoolExecutor(0, 1,
            0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>()));
    /**
     * Collects the subscriptions of device calls in resetChar and onPreparingError, so stop() can
     * dispose them while they are in flight.
     */
    private final CompositeDisposable destroy = new CompositeDisposable();

    /**
     * <p>Initialises the upload process.</p>
     * Use {@link #startUpload()} to launch the upload.
     *
     * @param client to use for uploads data to the Device.
     */
    public FirmwareUploader(SyrarenClient client, FirmwareDataProvider provider) {
        this.client = client;
        this.provider = provider;
        // The map must be filled before startUpload, since the loop looks up every emitted state
        // in it.
        initStateMap();
    }

    /**
     * <p>Will start the upload process.
     * If a check sum error occurred during the upload, the upload falls back
     * to an earlier part.
     *
     * @return observable, which will emit the written percents
     * on each uploaded part and complete after the last part is uploaded.
     */
    public Observable<Integer> startUpload() {
        // Deferred so that each subscriber gets fresh subjects. Calling it again replaces the
        // subject fields that stop() acts on.
        return Observable.defer(() -> {
            log("startUpload, last chunk: %s", provider.getLastWrittenPart());
            progressSubject = BehaviorSubject.createDefault(0);
            // This subject both drives and receives the loop. Its current state goes through
            // flatMapSingle to the mapped Single, and the state that Single returns is pushed back
            // into the same subject, beginning with FW_PREPARING.
            uploadSubject = BehaviorSubject.createDefault(FW_PREPARING);

            uploadSubject
                .observeOn(scheduler)
                .subscribeOn(scheduler)
                .flatMapSingle(st -> stateMap.get(st)
                    .observeOn(scheduler)
                    .doOnError(e -> log(e, "error received on state: %s", st)))
                .doOnNext(status -> log("status: " + status))
                .doOnComplete(() -> log("OnComplete"))
                .doOnDispose(() -> log("OnDispose"))
                .subscribe(uploadSubject);

            // Only progress is returned. The state loop's own subscription is not tied to this
            // subscriber and ends through stop().
            return progressSubject;
        });
    }

    /**
     * Stops the upload process and clears internal states.
     *
     * @param error represents an error state.
     */
    public void stop(boolean error) {
        if (uploadSubject != null) {
            // Completing the state subject ends the feedback loop, so any state emitted afterwards
            // is dropped.
            uploadSubject.onComplete();
        }
        if (progressSubject != null) {
            if (!error) {
                progressSubject.onComplete();
            } else {
                // Bluetooth being off gets its own message, because uploadPart routes to
                // ERROR_STATE when Bluetooth is disabled.
                String errorCause = client.isBluetoothEnabled()
                        ? "firmware uploading error"
                        : "bluetooth has been disabled";
                progressSubject.onError(new RuntimeException(errorCause));
            }
        }
        // Disposes the reset and delete calls that resetChar and onPreparingError added.
        destroy.clear();
    }

    private Single<FirmwareUploadState> stopping() {
        return Single.defer(() -> {
            // stop() has already completed uploadSubject, so the STOPPED returned here is not fed
            // back into the loop.
            stop(false);
            return Single.just(STOPPED);
        });
    }

    private Single<FirmwareUploadState> errorStopping() {
        return Single.defer(() -> {
            stop(true);
            return Single.just(STOPPED);
        });
    }

    private void initStateMap() {
        stateMap.put(FW_PREPARING, prepareFw());
        stateMap.put(FW_PREPARING_OK, onSumChecked());
        stateMap.put(FW_PREPARING_ERROR, onPreparingError());
        stateMap.put(PART_UPLOADING, uploadPart());
        stateMap.put(PART_UPLOADING_OK, onPartUploaded());
        stateMap.put(PART_UPLOADING_ERROR, onPartError());
        stateMap.put(RESETTING_CHAR, resetChar());
        stateMap.put(RESETTING_CHAR_ERROR, onResetError());
        stateMap.put(CHECKING_SUM, checkSum());
        stateMap.put(CHECKING_SUM_OK, onSumChecked());
        stateMap.put(CHECKING_SUM_ERROR, onSumError());
        stateMap.put(SUCCESS_STATE, stopping());
        stateMap.put(ERROR_STATE, errorStopping());

    }

    private void log(String format, Object... args) {
        Timber.d(format, args);
    }

    private void log(Throwable t, String format, Object... args) {
        Timber.e(t, format, args);
    }

    private Single<FirmwareUploadState> prepareFw() {
        // Resumes an interrupted upload. After a characteristic reset, it reads the size and
        // checksum already stored on the device and compares them with the local CRC over the same
        // number of bytes.
        return Single.defer(() -> resetChar()
            .observeOn(scheduler)
                .flatMap(o -> client.getFwService().getFirmwareSize(provider.getFwType()))
                .observeOn(scheduler)
            .flatMap(size -> client.getFwService().getFirmwareChecksum(provider.getFwType())
                .map(sum -> new long[] {size, sum}))
                .observeOn(scheduler)
            .flatMap(wbFirmware -> {
                // Long division by the part size, so 27500 stored bytes give 250 full parts.
                int lastWrittenPart = (int) (Math.floor(wbFirmware[0] /
                    FirmwareDataProvider.AMOUNT_OF_BYTES_FOR_ONE_PART));
                long CRCForWrittenSize = provider.getCRCForWrittenSize((int) wbFirmware[0]);
                log("lastWrittenPart = %s", lastWrittenPart);
                log("CRCForWrittenPart = %s", CRCForWrittenSize);
                log("CRCFrom wb = %s", wbFirmware[1]);
                log("fw type = %s", provider.getFwType());
                // A matching checksum over a nonzero size means the stored prefix is valid.
                // Otherwise FW_PREPARING_ERROR deletes the device file and uploading restarts from
                // part 0.
                if (wbFirmware[1] == CRCForWrittenSize && wbFirmware[0] != 0) {
                    if (wbFirmware[0] != provider.getSize()) {
                        // Steps back one part because onPartUploaded below adds one again. For
                        // example, 250 becomes 249 and then 250 again, which hits the checksum
                        // interval.
                        provider.setWrittenPart(lastWrittenPart - 1);
                    } else {
                        // A complete image marks all parts as written, so onPartUploaded goes
                        // straight to a final checksum.
                        provider.setWrittenPart(provider.getTotalParts());
                    }
                    log("check sum is ok, fw progress restored on %dth chunk!",
                            provider.getLastWrittenPart());
                    // Called directly rather than fed through the subject, so it advances the
                    // counter, emits progress and picks the next state right away.
                    return onPartUploaded();
                } else {
                    return Single.just(FW_PREPARING_ERROR);
                }
            }))
            .onErrorReturnItem(FW_PREPARING_ERROR);
    }

    private Single<FirmwareUploadState> onPreparingError() {
        return Single.defer(() -> {
            log("fw upload preparing error");
            // Clears the stored file so uploading restarts at part 0. If deletion fails, the
            // upload stops with an error.
            return client.getFwService()
                .deleteFirmwareFile(provider.getFwType())
                .doOnSuccess(status -> {
                    provider.setWrittenPart(0);
                    log("check sum is wrong, fw progress restarted");
                })
                .map(status -> PART_UPLOADING)
                .onErrorReturnItem(ERROR_STATE)
                .doOnSubscribe(destroy::add);
        });
    }

    private Single<FirmwareUploadState> uploadPart() {
        // The written-part counter doubles as the index of the next part to send, starting at 0
        // after a restart.
        return Single.defer(() -> client.getFwService()
            .setBinFlashImageData(provider.getFwType(),
                provider.getPart(provider.getLastWrittenPart()))
            .doOnError(e -> log(e, e.getMessage()))
            .map(status -> status.isSucceeded() ? PART_UPLOADING_OK : PART_UPLOADING_ERROR))
            .onErrorReturn(e -> {
                // With Bluetooth on, a SensorStateException ends the upload through
                // RESETTING_CHAR_ERROR, while other errors retry after a characteristic reset.
                // With Bluetooth off, the upload stops with an error.
                if(client.isBluetoothEnabled()) {
                    return e instanceof SensorStateException
                            ? RESETTING_CHAR_ERROR
                            : PART_UPLOADING_ERROR;
                }
                return ERROR_STATE;
            });
    }

    private Single<FirmwareUploadState> onPartUploaded() {
        return Single.defer(() -> {
            boolean isLastPart;
            // Capped so a fully written image does not push the counter past getTotalParts.
            if (provider.getLastWrittenPart() < provider.getTotalParts()) {
                provider.setWrittenPart(provider.getLastWrittenPart() + 1);
            }
            progressSubject.onNext(provider.getWrittenPercents());
            log("part %d/%d uploaded",
                    provider.getLastWrittenPart(),
                    provider.getTotalParts());

            isLastPart = provider.getLastWrittenPart() == provider.getTotalParts();
            // every 250 parts should be a check sum
            if (provider.getLastWrittenPart() % CHECK_INTERVAL == 0 || isLastPart) {
                return Single.just(CHECKING_SUM);
            } else {
                return Single.just(PART_UPLOADING);
            }

        });
    }

    private Single<FirmwareUploadState> onPartError() {
        return Single.defer(() -> {
            // The failed part's index is the current counter; adding one shows it counting from 1.
            log("part %d/%d failed", provider.getLastWrittenPart() + 1, provider.getTotalParts());
            return Single.just(RESETTING_CHAR);
        });
    }

    @SuppressLint("RxDefaultScheduler")
    private Single<FirmwareUploadState> resetChar() {
        // Used on its own after a part error, and as the first step of prepareFw and checkSum,
        // which ignore the PART_UPLOADING it emits. The 100 ms delay runs on RxJava's default
        // computation scheduler.
        return Single.defer(() -> client.getFwService()
                .resetFwChar()
                .doOnSubscribe(destroy::add)
                .observeOn(scheduler)
                .andThen(Single.just(FirmwareUploadState.PART_UPLOADING)
                        .delay(100, TimeUnit.MILLISECONDS))
                .onErrorReturnItem(RESETTING_CHAR_ERROR));
    }

    private Single<FirmwareUploadState> onResetError() {
        // A reset failure is not retried, and the upload ends with an error.
        return Single.defer(() -> Single.just(ERROR_STATE));
    }

    /**
     * Client states in which the device is treated as reachable for checksum reads.
     */
    private Boolean isClientConnected(ClientState state) {
        return  state == ClientState.READY ||
                state == ClientState.REQUEST_UPDATE_FW ||
                state == ClientState.REQUEST_FUNC_FW;
    }

    @SuppressLint("DefaultLocale")
    private Single<FirmwareUploadState> checkSum() {
        // Waits for the first connected client state before resetting and reading, so the reads
        // start only once the client reports it is ready.
        return Single.defer(() -> client.observeStates()
            .observeOn(scheduler)
            .filter(this::isClientConnected)
            .firstElement()
            .flatMapSingle(s -> resetChar())
            .observeOn(scheduler)
                .flatMap(longHBResponse ->
                    client.getFwService().getFirmwareSize(provider.getFwType()))
                .observeOn(scheduler)
            .flatMap(size -> client.getFwService().getFirmwareChecksum(provider.getFwType())
                .map(sum -> new long[]{size, sum}))
                .observeOn(scheduler)
                .map(sizeAndSumWb -> {
                    log("check sum calculating");
                    log("wb image uploaded size: %d, checksum: %d",
                            sizeAndSumWb[0], sizeAndSumWb[1]);
                    long sumFw = provider.getCRCForWrittenSize((int) sizeAndSumWb[0]);
                    log("local image uploaded size: %d, checksum: %d", provider.getLocalSize(),
                            sumFw);
                    // A size of 0 means the device holds nothing, which is handled as a preparing
                    // error that deletes and restarts. Any other mismatch falls back through
                    // onSumError.
                    if (sizeAndSumWb[1] == sumFw && sizeAndSumWb[0] != 0) {
                        return CHECKING_SUM_OK;
                    } else if (sizeAndSumWb[0] == 0) {
                        return FW_PREPARING_ERROR;
                    } else {
                        return CHECKING_SUM_ERROR;
                    }
                }))
            .onErrorReturnItem(CHECKING_SUM);
    }

    private Single<FirmwareUploadState> onSumChecked() {
        return Single.defer(() -> {
            log("check sum is ok,  last written is %d, total: %d",
                    provider.getLastWrittenPart(),
                    provider.getTotalParts());
            // Reaching the total after a good checksum finishes the upload through SUCCESS_STATE
            // and stop(false).
            if (provider.getLastWrittenPart() == provider.getTotalParts()) {
                return Single.just(SUCCESS_STATE);
            } else {
                provider.setWrittenPart(provider.getLastWrittenPart());
                return Single.just(PART_UPLOADING);
            }
        });
    }

    private Single<FirmwareUploadState> onSumError() {
        return Single.defer(() -> {
            int backpart = CHECK_INTERVAL;
            // At the end of a file whose part count isn't a multiple of 250, only the remainder is
            // dropped. For example, 610 written parts fall back 110 to part 500, the last verified
            // boundary.
            if (provider.getTotalParts() % CHECK_INTERVAL != 0
                    && provider.getTotalParts() == provider.getLastWrittenPart()) {
                // we are at the end of the file - which is not divisible by CHECK_INTERVAL
                backpart = provider.getTotalParts() % CHECK_INTERVAL;
            }
            // If the fallback would reach 0 or below, as with 250 written parts, the file is
            // deleted and rewritten from part 0.
            if (provider.getLastWrittenPart() - backpart > 0) {
                provider.setWrittenPart(provider.getLastWrittenPart() - backpart);
                log("check sum is wrong, falling back to %d parts", backpart);
                return Single.just(PART_UPLOADING);
            } else {
                log("check sum is wrong, falling back to 0% (and delete file)");
                return Single.just(FW_PREPARING_ERROR);
            }
        });
    }

    /**
     * The *_OK and *_ERROR values are outcomes, each mapped to a follow-up step. STOPPED is
     * returned only after stop() has run and has no stateMap entry.
     */
    enum FirmwareUploadState {
        FW_PREPARING,
        FW_PREPARING_OK,
        FW_PREPARING_ERROR,

        PART_UPLOADING,
        PART_UPLOADING_OK,
        PART_UPLOADING_ERROR,

        RESETTING_CHAR,
        RESETTING_CHAR_ERROR,

        CHECKING_SUM,
        CHECKING_SUM_OK,
        CHECKING_SUM_ERROR,

        SUCCESS_STATE,
        ERROR_STATE,
        STOPPED
    }
}
