/*
 * Turns scanner callbacks into an RxJava stream of GoBeWristband objects. The BLEScanner reports
 * found devices and failures to this object, which pushes them into subjects that scan merges into
 * one Observable. A static map records, for each MAC found, whether it was reported as a GoBe3, so
 * that getGoBe and isGoBe3 can answer for addresses seen while scanning. Each call to scan clears
 * that map.
 */
package com.syraren.healbesdk.device_api.internal.scanners;

import com.syraren.healbesdk.device_api.exceptions.SyrarenScanException;
import com.syraren.healbesdk.device_api.internal.BLEDevice;
import com.syraren.healbesdk.device_api.internal.BLEScanner;
import com.syraren.healbesdk.device_api.internal.BLEScannerCallback;
import com.syraren.healbesdk.device_api.internal.connect.BLEGoBeWristband;
import com.syraren.healbesdk.device_api.internal.connect.GoBeWristband;
import com.syraren.healbesdk.device_api.internal.utils.AndroidBluetoothManager;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.subjects.PublishSubject;

import java.util.HashMap;
import java.util.Map;

public class BLESyrarenScanner implements SyrarenScanner, BLEScannerCallback {

    private final BLEScanner scanner;
    private final Scheduler scheduler;

    private final PublishSubject<GoBeWristband> scanSubject = PublishSubject.create();
    /**
     * Static, so it is shared by every instance and readable through isGoBe3 without one; it is
     * keyed by MAC address.
     */
    private static final Map<String, Boolean> thirdMap = new HashMap<>();
    private final PublishSubject<Integer> stopSubject = PublishSubject.create();
    private final PublishSubject<Integer> errorSubject = PublishSubject.create();
    private final AndroidBluetoothManager btManager;

    public BLESyrarenScanner(BLEScanner scanner, Scheduler scheduler, AndroidBluetoothManager btManager) {
        this.scanner = scanner;
        this.scheduler = scheduler;
        this.btManager = btManager;
        initScanner();
    }

    private void initScanner() {
        // Set once, at construction, with the three UUID strings declared in SyrarenScanner.
        scanner.setFilter(GOBE2_UUID, GOBE3_UUID, GOBE3_DATA_UUID);
    }

    @Override
    public Observable<GoBeWristband> scan() {
        // Runs when scan() is called rather than on subscription, so flags from earlier scans are
        // gone even before scanning restarts.
        thirdMap.clear();
        // Scanning starts on subscription, on the scheduler thread because of subscribeOn, and
        // stops on dispose. distinct emits each MAC once per subscription. stopScan fires
        // stopSubject, and takeUntil then disposes upstream, which stops the radio scan. A scan
        // failure errors only the subscriptions active at that moment.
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
        // A MAC not seen in the current scan gives null, which is treated as not GoBe3.
        Boolean b = thirdMap.get(mac);
        // Wraps a device the scanner looks up by MAC, not the instance emitted during scanning.
        return new BLEGoBeWristband(scanner.getDevice(mac), b != null && b, btManager);
    }

    @Override
    public void stopScan() {
        // The value 0 is ignored and only the emission matters; with no active scan subscription
        // the emission is simply lost.
        stopSubject.onNext(0);
    }

    public static boolean isGoBe3(String mac) {
        // Unknown MACs yield false, matching the default in getGoBe.
        return thirdMap.get(mac) != null ? thirdMap.get(mac) : false;
    }

    @Override
    public void onDeviceFound(BLEDevice device, boolean isGoBe3) {
        // Updated before the emission, so a subscriber that reacts synchronously can already read
        // the flag. Repeat sightings overwrite the entry, while distinct in scan drops the
        // repeated wristbands.
        thirdMap.put(device.getAddress(), isGoBe3);
        scanSubject.onNext(new BLEGoBeWristband(device, isGoBe3, btManager));
    }

    @Override
    public void onScanFailed(int errorCode) {
        // Emits the error only while a subscriber is listening.
        if (errorSubject.hasObservers())
            errorSubject.onNext(errorCode);
    }
}
