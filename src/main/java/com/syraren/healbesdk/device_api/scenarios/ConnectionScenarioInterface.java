/*
 * Declares the contract for a connection scenario. initScenario hands over the BLE scheduler,
 * connector, authorization and server APIs, device service and feature checker. The other members
 * expose client states as a stream, as a Single or synchronously, start the state machine, accept
 * a PIN code and return the sensor id.
 */
package com.syraren.healbesdk.device_api.scenarios;

import com.syraren.healbesdk.device_api.ClientState;
import com.syraren.healbesdk.device_api.api.ApiInterface;
import com.syraren.healbesdk.device_api.api.AuthorizeInterface;
import com.syraren.healbesdk.device_api.api.services.DeviceService;
import com.syraren.healbesdk.device_api.internal.connect.GoBeConnector;
import com.syraren.healbesdk.device_api.utils.FeatureChecker;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.Single;

public interface ConnectionScenarioInterface {

    void initScenario(Scheduler bleScheduler, GoBeConnector connector, AuthorizeInterface authApi,
                      ApiInterface serverApi, DeviceService deviceService, FeatureChecker checker);

    Observable<ClientState> observeStates();

    Single<ClientState> lastState();

    ClientState lastStateSync();

    void startStateMachine();

    void setPinCode(String code);

    String getSensorId();
}
