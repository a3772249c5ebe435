/*
 * Runs work on the Android main thread, either fire-and-forget or blocking for a Boolean result.
 */
package com.syraren.healbesdk.device_api;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.Callable;

/**
 * for chaining operations in main thread
 */
public class MainThreadRunner {

	public static void run(Runnable runnable) {
		AndroidSchedulers.mainThread().scheduleDirect(runnable);
	}

	/**
	 * Blocks the caller until the callable finishes on the main thread, so it must not be called
	 * from the main thread itself.
	 */
	public static boolean run(Callable<Boolean> callable) {
		return Single.fromCallable(callable)
				.subscribeOn(AndroidSchedulers.mainThread())
				.blockingGet();
	}
}
