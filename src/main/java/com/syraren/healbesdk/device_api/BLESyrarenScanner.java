/*
 * Scans for BLE devices filtered by two service UUIDs and wraps each found BLEDevice as a
 * BLEGoBeWristband. BLEScanner reports back through this object's BLEScannerCallback methods,
 * which push into subjects that scan() merges into one stream. A static map, emptied by each
 * scan() call, records per MAC whether the device was reported as isThird; isGoBe3 reads it.
 */
package com.syraren.healbesdk.device_api;

import com.syraren.healbesdk.device_api.exceptions.SyrarenScanException;
import com.syraren.healbesdk.device_api.internal.BLEDevice;
import com.syraren.healbesdk.device_api.internal.BLEScanner;
import com.syraren.healbesdk.device_api.internal.BLEScannerCallback;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.subjects.PublishSubject;

import java.util.HashMap;
import java.util.Map;

public class BLESyrarenScanner implements SyrarenScanner, BLEScannerCallback {
    /**
     * Static, so it is shared by all scanner instances.
     */
    final private static Map<String, Boolean> thirdMap = new HashMap<>();

    /**
     * PublishSubjects do not replay, so devices found before a scan() subscription are not
     * delivered to it.
     */
    private final PublishSubject<GoBeWristband> scanSubject = PublishSubject.create();
    private final PublishSubject<Integer> stopSubject = PublishSubject.create();
    private final PublishSubject<Integer> errorSubject = PublishSubject.create();

    private final BLEScanner scanner;
    private final Scheduler scheduler;

    BLESyrarenScanner(BLEScanner scanner, Scheduler scheduler) {
        this.scanner = scanner;
        this.scheduler = scheduler;
        // The filter is set once, before any scan can start.
        initScanner();
    }

    private void initScanner() {
        scanner.setFilter(
                "1BB21A49-4762-4939-9D50-868DDEC2CB34",
                "4C6607E0-2C3D-4FCA-B201-0246773D6E9C"
        );
    }

    @Override
    public Observable<GoBeWristband> scan() {
        // Cleared when scan() is called rather than on subscribe, so earlier results are dropped
        // even if the stream is never subscribed.
        thirdMap.clear();
        // Scanning starts on subscribe and stops on dispose. Each MAC is emitted once per
        // subscription. stopScan completes the stream, and the upstream dispose then stops the
        // scanner. A scan failure errors only the subscriptions active at that moment.
        return scanSubject
                .mergeWith(errorSubject.flatMap(code ->
                        Observable.<GoBeWristband>error(new SyrarenScanException(code))))
                .doOnSubscribe(disposable -> scanner.startScan(this))
                .doOnDispose(scanner::stopScan)
                .distinct(GoBeWristband::getMac)
                .subscribeOn(scheduler)
                .takeUntil(stopSubject);
    }

    @Override
    public GoBeWristband getGoBe(String mac) {
        // Builds a new wrapper on every call, so two calls for one MAC give separate instances,
        // each with its own isConnected flag and subjects.
        return new BLEGoBeWristband(scanner.getDevice(mac));
    }

    @Override
    public void stopScan() {
        // Ends every scan() stream subscribed at that moment through takeUntil; later scans are
        // unaffected because the subject does not replay.
        stopSubject.onNext(0);
    }

    public static boolean isGoBe3(String macAddress) {
        // Unknown MACs yield false, including every MAC after scan() has emptied the map.
        return thirdMap.get(macAddress) != null ? thirdMap.get(macAddress) : false;
    }

    @Override
    public void onDeviceFound(BLEDevice device, boolean isThird) {
        // The map is updated before the device is emitted, so subscribers reacting to it already
        // get the right isGoBe3 answer.
        thirdMap.put(device.getAddress(), isThird);
        scanSubject.onNext(new BLEGoBeWristband(device));
    }

    @Override
    public void onScanFailed(int errorCode) {
        // Skips the error when nobody is subscribed, so such failures are dropped.
        if (errorSubject.hasObservers()) {
            errorSubject.onNext(errorCode);
        }
    }
}
