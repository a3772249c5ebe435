/*
 * Every 30 seconds after the previous check finishes, asks the server about firmware for the
 * connected wristband and publishes the answer on subjectFirmware. A check runs only when the
 * network is up, the device client is in READY, REQUEST_FUNC_FW or REQUEST_UPDATE_FW, and
 * subjectWristband holds non-empty info. If the server reports failure, the wristband is
 * registered and checked once more. Server errors are logged and swallowed, so the repeating loop
 * in BaseTask keeps running.
 */
package com.syraren.healbesdk.business_api.tasks;

import android.content.Context;

import com.syraren.healbesdk.business_api.SdkConfiguration;
import com.syraren.healbesdk.business_api.converters.WristbandDataConverter;
import com.syraren.healbesdk.business_api.gobe.firmware.FirmwareSummary;
import com.syraren.healbesdk.business_api.tasks.entity.ServiceInfo;
import com.syraren.healbesdk.business_api.tools.ConnectionTool;
import com.syraren.healbesdk.business_api.user_storage.UserStorage;
import com.syraren.healbesdk.business_api.util.SyrarenClientExtensions;
import com.syraren.healbesdk.device_api.ClientState;
import com.syraren.healbesdk.device_api.SyrarenClient;
import com.syraren.healbesdk.serverApi.CoreResponse;
import com.syraren.healbesdk.serverApi.ServerClient;
import com.syraren.healbesdk.serverApi.StatusResponse;
import com.syraren.healbesdk.serverApi.devices.entity.WristbandNetwork;
import com.syraren.healbesdk.serverApi.firmware.FirmwareCheckResponse;
import com.syraren.healbesdk.serverApi.rxjava2.DeviceServiceRxKt;
import com.syraren.healbesdk.serverApi.rxjava2.FirmwareServiceRxKt;

import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.Single;
import io.reactivex.subjects.BehaviorSubject;

import timber.log.Timber;

class FirmwareCheckTask extends BaseTask {

    private final ServerClient serverClient;

    private final BehaviorSubject<FirmwareSummary> subjectFirmware;
    private final BehaviorSubject<ServiceInfo> subjectWristband;

    FirmwareCheckTask(Context context,
                      ServerClient serverClient,
                      SyrarenClient syrarenClient,
                      BehaviorSubject<FirmwareSummary> subjectFirmware,
                      BehaviorSubject<ServiceInfo> subjectWristband) {
        // The 30-second delay counts from the end of each run, not from its start.
        super(context, syrarenClient, 30 * 1000);
        this.serverClient = serverClient;
        this.subjectFirmware = subjectFirmware;
        this.subjectWristband = subjectWristband;
    }

    @Override
    protected Completable execute() {
        // An offline network or a state outside the three listed gives an empty Maybe, so the run
        // completes without contacting the server.
        return isConnected()
                .flatMap(b -> getSyrarenClient().lastState().toMaybe())
                .observeOn(getScheduler())
                .filter(state -> state == ClientState.READY || state == ClientState.REQUEST_FUNC_FW || state == ClientState.REQUEST_UPDATE_FW)
                .flatMapCompletable(state -> checkWeb().observeOn(getScheduler()));
    }

    Completable checkWeb() {
        return Completable.defer(() -> {
            // The wristband info is read once per run, and the published summary pairs the server
            // response with that snapshot.
            ServiceInfo info = subjectWristband.getValue();
            if (!ServiceInfo.isEmpty(info)) {
                // doOnComplete fires only when the Maybe is empty, which is when the first
                // connection value was false; that is the case the log message reports.
                return isConnected()
                        .doOnComplete(() -> Timber.d("Firmware check skipped due to internet disconnect"))
                        .flatMapCompletable(b -> check()
                                .observeOn(getScheduler())
                                .flatMap(this::registerIfNeeded)
                                .doOnSuccess(response -> Timber.d(response.toString()))
                                .map(response -> new FirmwareSummary(info, response))
                                .doOnSuccess(firmwareSummary -> Timber.d(firmwareSummary.toString()))
                                .doOnSuccess(firmwareSummary -> Timber.d(info.toString()))
                                .doOnSuccess(subjectFirmware::onNext)
                                .doOnError(Timber::e)
                                .ignoreElement()
                                .onErrorComplete());
            } else {
                return Completable.complete();
            }
        });
    }

    private Single<FirmwareCheckResponse> check() {
        // The payload is built from the current wristband info and the sensor name taken from the
        // client and the user storage; registration builds the same payload.
        WristbandNetwork data = WristbandDataConverter.createWristbandData(subjectWristband.getValue(), SyrarenClientExtensions.getSensorName(getSyrarenClient(), UserStorage.get()));
        return FirmwareServiceRxKt.firmwareCheck(serverClient.getFirmwareService(), data, SdkConfiguration.DEFAULT.getDataDispatcher());
    }

    private Single<StatusResponse> register() {
        // The deferral builds the payload when the registration is subscribed to, so it reflects
        // the wristband info at that moment.
        return Single.defer(() -> {
            WristbandNetwork data = WristbandDataConverter.createWristbandData(subjectWristband.getValue(), SyrarenClientExtensions.getSensorName(getSyrarenClient(), UserStorage.get()));
            return DeviceServiceRxKt.registerWristband(serverClient.getDeviceService(), data, SdkConfiguration.DEFAULT.getDataDispatcher());
        });
    }

    /**
     * A successful check passes through unchanged; otherwise registration and a second check
     * follow.
     */
    private Single<FirmwareCheckResponse> registerIfNeeded(FirmwareCheckResponse responseData) {
        return Single.defer(() -> isSuccess(responseData) ?
                Single.just(responseData) :
                registerAndCheck());
    }

    private Single<FirmwareCheckResponse> registerAndCheck() {
        // A failed registration becomes an error, which checkWeb logs and turns into a normal
        // completion, so nothing is published for that run; the second check's response is passed
        // on whatever its status.
        return register().flatMap(response -> isSuccess(response) ? check() : Single.error(new RuntimeException()));
    }

    private boolean isSuccess(CoreResponse coreResponse) {
        return coreResponse.isSuccess();
    }

    /**
     * Takes only the first value of the connection stream and emits it only when it is true; false
     * ends as an empty Maybe.
     */
    private Maybe<Boolean> isConnected() {
        return ConnectionTool
                .observeIsConnected()
                .subscribeOn(getScheduler())
                .firstOrError()
                .filter(b -> b);
    }
}
