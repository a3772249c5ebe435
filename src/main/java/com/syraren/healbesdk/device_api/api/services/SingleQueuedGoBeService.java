/*
 * Serializes wristband operations through one priority FIFO queue, drained by a dedicated worker
 * thread. Each public call builds a GoBeOperation and hands it to queue. The Single that queue
 * returns adds the operation when subscribed and removes it when it succeeds, fails or times out.
 * The worker takes operations one by one, waits for a wristband from the connector, and runs each
 * operation against it before taking the next.
 */
package com.syraren.healbesdk.device_api.api.services;

import com.syraren.healbesdk.device_api.api.ApiResponse;
import com.syraren.healbesdk.device_api.internal.connect.GoBeConnector;
import com.syraren.healbesdk.device_api.internal.connect.GoBeWristband;
import com.syraren.healbesdk.device_api.operations.ApiNoResponseOperation;
import com.syraren.healbesdk.device_api.operations.ApiOperation;
import com.syraren.healbesdk.device_api.operations.FWUploadOperation;
import com.syraren.healbesdk.device_api.operations.GoBeOperation;
import com.syraren.healbesdk.device_api.operations.ReadCharacteristicOperation;
import com.syraren.healbesdk.device_api.operations.RenameOperation;
import com.syraren.healbesdk.device_api.operations.WBFileDownloadOperation;
import com.syraren.healbesdk.device_api.operations.WriteCharNoResponseOperation;
import com.syraren.healbesdk.device_api.operations.WriteCharacteristicOperation;
import com.syraren.healbesdk.device_api.utils.ApiResponseBuilder;
import com.syraren.healbesdk.device_api.utils.OperationPriorityFifoBlockingQueue;
import com.syraren.healbesdk.device_api.utils.OperationQueue;

import io.reactivex.Completable;
import io.reactivex.Scheduler;
import io.reactivex.Single;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class SingleQueuedGoBeService implements GoBeService {
    private static final String THREAD_NAME = "gobe-service-thread";

	private final OperationQueue queue = new OperationPriorityFifoBlockingQueue();
	private final Scheduler scheduler;

	public SingleQueuedGoBeService(GoBeConnector gobe, Scheduler scheduler) {
		this.scheduler = scheduler;
		initLoop(gobe);
	}

	private void initLoop(GoBeConnector gobe) {
		// The loop never ends, so each service instance keeps its worker thread alive for the life
		// of the process. The thread name includes the hash code to tell instances apart.
		Thread worker = new Thread(() -> {
			while (true) {
                doWork(gobe);
			}
		}, THREAD_NAME + hashCode());
		worker.start();
	}

	private void doWork(GoBeConnector gobe) {
		try {
			log("wait next operation...");
			GoBeOperation op = queue.take();
			log("start execute: %s, q size: %d", op, queue.getSize());

			// Blocks until the connector yields a wristband. If this throws, the taken operation
			// is neither run nor put back.
			GoBeWristband gb = gobe.waitGoBe()
					// important to schedule on appropriate thread
					.observeOn(scheduler)
					.blockingGet();
			op.run(gb);
			log("finished operation: %s", op);
		} catch (Throwable e) {
			log("Error on operation queue: %s", e.getMessage());
		}
	}

	@Override public Single<byte[]> rename(String s) {
		// getBytes uses the platform default charset.
		return queue(new RenameOperation()
				.data(s.getBytes()));
	}

	@Override public Single<byte[]> writeCharacteristic(UUID charUUID, String data) {
		return queue(new WriteCharacteristicOperation()
				.characteristicUUID(charUUID)
				.data(data.getBytes()));
	}

	@Override public Single<byte[]> writeCharacteristic(UUID charUUID, byte[] data) {
		return queue(new WriteCharacteristicOperation()
				.characteristicUUID(charUUID)
				.data(data));
	}

	@Override
	public Completable writeCharacteristicNoResponse(UUID charUUID, byte[] data) {
		// The write has no response to pass on, so ignoreElement keeps only completion or error.
		return queue(new WriteCharNoResponseOperation().characteristicUUID(charUUID).data(data)).ignoreElement();
	}

	@Override public Single<byte[]> readCharacteristic(UUID charUUID) {
		return queue(new ReadCharacteristicOperation(charUUID));
	}

	@Override public Single<ApiResponse> apiExec(byte[] data, ApiResponseBuilder builder, int... timeouts) {
		ApiOperation operation = new ApiOperation(data, builder, timeouts);
		return queue(operation);
	}

	@Override
	public Single<Boolean> apiExecNoResponse(byte[] data) {
		return queue(new ApiNoResponseOperation(data));
	}

	@Override public Single<ApiResponse> fwApiExec(byte[] data, ApiResponseBuilder builder, int... timeouts) {
		// Like ApiOperation, only the first timeout counts; none keeps the default.
		FWUploadOperation operation = timeouts != null && timeouts.length > 0
				? new FWUploadOperation(data, builder, timeouts[0])
				: new FWUploadOperation(data, builder);
		return queue(operation);
	}

	@Override
	public Single<ApiResponse> wbFileExec(byte[] data, ApiResponseBuilder builder) {
        WBFileDownloadOperation operation = new WBFileDownloadOperation(data, builder);
        return queue(operation);
    }

	/**
	 * The timeout counts from subscription, so time spent waiting in the queue counts too. With
	 * getTimeoutSec 10, an operation still queued after 10 seconds fails with TimeoutException,
	 * and doOnError then removes it. Nothing is queued until someone subscribes, and each new
	 * subscription calls add again. The remove calls sit in the log arguments, which Java
	 * evaluates before calling Timber, so removal happens whatever the log level.
	 */
	@Override public <Result> Single<Result> queue(GoBeOperation<Result> op) {
		return op.asObservable()
				.timeout(op.getTimeoutSec(), TimeUnit.SECONDS)
				.doOnSubscribe(disposable -> queue.add(op))
				.doOnSuccess(o -> Timber.d("succeeded op %s removed: %b, q size: %d", op, queue.remove(op), queue.getSize()))
				.doOnError(e -> Timber.e(e, "failed op %s removed: %b, q size: %d", op, queue.remove(op), queue.getSize()));
	}

	private void log(String m, Object... args) {
		Timber.d(m, args);
	}

}
