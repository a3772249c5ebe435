/*
 * Every 5 seconds after the previous run, polls the device for its sensor state and then its heart
 * rate, and publishes them on the two subjects. The sensor state is read in READY, REQUEST_FUNC_FW
 * or REQUEST_UPDATE_FW; the heart rate is read only in READY. The raw battery value from the
 * device is decoded here into a level and a charging flag, and a remaining-time estimate from
 * BatteryOracle is attached.
 */
package com.syraren.healbesdk.business_api.tasks;

import android.content.Context;

import com.syraren.healbesdk.business_api.tasks.entity.HeartRate;
import com.syraren.healbesdk.business_api.tasks.entity.SensorState;
import com.syraren.healbesdk.business_api.user_storage.UserStorage;
import com.syraren.healbesdk.business_api.user_storage.entity.GoBeVersion;
import com.syraren.healbesdk.device_api.ClientState;
import com.syraren.healbesdk.device_api.SyrarenClient;
import com.syraren.healbesdk.utils.dateutil.DateUtil;

import io.reactivex.Completable;
import io.reactivex.subjects.BehaviorSubject;

import timber.log.Timber;

class SensorStateHeartTask extends BaseTask {

    private final BehaviorSubject<SensorState> subjectState;
    private final BehaviorSubject<HeartRate> subjectHeart;

    SensorStateHeartTask(Context context,
                         SyrarenClient syrarenClient,
                         BehaviorSubject<SensorState> subjectState,
                         BehaviorSubject<HeartRate> subjectHeart) {
        super(context, syrarenClient, 5 * 1000);
        this.subjectState = subjectState;
        this.subjectHeart = subjectHeart;
    }

    @Override
    protected Completable execute() {
        // andThen starts the heart read only after the state step completes, so each pass reads
        // the state first.
        return executeState().andThen(executeHeart());
    }

    /**
     * In any other client state this completes at once; errors from the device read are swallowed
     * by onErrorComplete, so a failed poll does not end the repeating loop.
     */
    private Completable executeState() {
        return getSyrarenClient()
                .lastState()
                .observeOn(getScheduler())
                .flatMapCompletable(clientState -> !(clientState == ClientState.READY ||
                        clientState == ClientState.REQUEST_FUNC_FW ||
                        clientState == ClientState.REQUEST_UPDATE_FW) ?
                        Completable.complete() : getSyrarenClient().getApiService().getSensorState()
                        .observeOn(getScheduler())
                        .flatMapCompletable(hbSensorState -> {
                            // blockingGet waits for the stored service info on the task's own
                            // thread; the sensor id also selects how the battery value is decoded
                            // below.
                            String sensorId = UserStorage.get().getServiceInfo().blockingGet().getSensorId();
                            // The estimate receives the raw device value, before the charging
                            // offset is removed, along with the current timestamp.
                            int time = BatteryOracle.getFastPrediction((int) hbSensorState.batteryLevel, (int)DateUtil.getCurrentTimestamp(), sensorId);
                            Timber.tag("BatteryOracle").d("time: %s", time);
                            Timber.d(hbSensorState.toString());

                            long batteryLevel = hbSensorState.batteryLevel;
                            // Any raw value above 100 marks charging, so 185 means charging.
                            boolean isCharging = batteryLevel > 100;

                            GoBeVersion version = GoBeVersion.sensorIdToVersion(sensorId);
                            // For GoBe 3.0, 100 is subtracted while charging, so 185 becomes 85;
                            // other versions publish -1 for any value above 100.
                            if (version == GoBeVersion.GOBE_3_0) {
                                if (batteryLevel > 100) {
                                    batteryLevel = batteryLevel - 100;
                                }
                            } else {
                                if (batteryLevel > 100) {
                                    batteryLevel = -1;
                                }
                            }
                            // The worn flag is the inverse of isSensorTakenOf; the charging flag
                            // comes from the raw value, so it stays true after the level is
                            // adjusted.
                            subjectState.onNext(
                                    new SensorState(
                                            DateUtil.getCurrentTimestamp(),
                                            !hbSensorState.isSensorTakenOf(),
                                            (int)batteryLevel,
                                            time,
                                            isCharging)
                            );
                            return Completable.complete();
                        }).onErrorComplete());
    }

    private Completable executeHeart() {
        return getSyrarenClient()
                .lastState()
                .observeOn(getScheduler())
                .flatMapCompletable(clientState -> {
                    // The firmware request states skip the heart read; errors from the read are
                    // logged and dropped.
                    if (clientState == ClientState.READY) {
                        return getSyrarenClient()
                                .getApiService().getHeartInfo()
                                .observeOn(getScheduler())
                                .flatMapCompletable(hbHeartInfo -> {
                                    // The timestamp is in whole seconds from the system clock.
                                    subjectHeart.onNext(new HeartRate(System.currentTimeMillis() / 1000, hbHeartInfo.hr));
                                    return Completable.complete();
                                })
                                .doOnError(Timber::e)
                                .onErrorComplete();
                    } else {
                        return Completable.complete();
                    }
                });
    }

}
