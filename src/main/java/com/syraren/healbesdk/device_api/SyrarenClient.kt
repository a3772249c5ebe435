/*
 * Entry point that builds the whole device stack. It creates a scanner and a single connector,
 * then layers one queued raw service over the connector. The authorize, device, API, firmware and
 * research services all send through that shared raw service. At construction it hands the
 * connector, the authorize, API and device services, and a feature checker to the connection
 * scenario and starts the scenario's state machine. From then on, the scenario supplies client
 * states and the sensor id. Callers scan for wristbands, then call connectTo with a MAC and pin.
 * Scanning is stopped before each connection, and the link is dropped through the connector.
 */
package com.syraren.healbesdk.device_api

import com.syraren.healbesdk.device_api.api.ApiInterface
import com.syraren.healbesdk.device_api.api.AuthorizeInterface
import com.syraren.healbesdk.device_api.api.FirmwareInterface
import com.syraren.healbesdk.device_api.api.ResearchInterface
import com.syraren.healbesdk.device_api.api.services.ApiService
import com.syraren.healbesdk.device_api.api.services.AuthorizeService
import com.syraren.healbesdk.device_api.api.services.DeviceService
import com.syraren.healbesdk.device_api.api.services.FirmwareService
import com.syraren.healbesdk.device_api.api.services.GoBeService
import com.syraren.healbesdk.device_api.api.services.ResearchService
import com.syraren.healbesdk.device_api.api.services.SingleQueuedGoBeService
import com.syraren.healbesdk.device_api.connectors.BLEGoBeConnector
import com.syraren.healbesdk.device_api.internal.BLEFactory
import com.syraren.healbesdk.device_api.internal.SyrarenConfig
import com.syraren.healbesdk.device_api.internal.connect.GoBeWristband
import com.syraren.healbesdk.device_api.internal.scanners.BLESyrarenScanner
import com.syraren.healbesdk.device_api.internal.scanners.SyrarenScanner
import com.syraren.healbesdk.device_api.internal.utils.AndroidBluetoothManager
import com.syraren.healbesdk.device_api.scenarios.ConnectionScenarioInterface
import com.syraren.healbesdk.device_api.utils.FeatureChecker
import com.syraren.healbesdk.device_api.utils.UndeliverableExceptionHandler

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.plugins.RxJavaPlugins

import timber.log.Timber

class SyrarenClient(
    private val factory: BLEFactory,
    private val btManager: AndroidBluetoothManager,
    connectionScenario: ConnectionScenarioInterface,
    val groupSize: Int
) {
    /**
     * Always the default configuration. It supplies separate schedulers for scanning, connecting,
     * work and the scenario.
     */
    private val config: SyrarenConfig = SyrarenConfig.DEFAULT_CONFIG

    private val scenario: ConnectionScenarioInterface = connectionScenario
    private val scanner: SyrarenScanner = BLESyrarenScanner(
        factory.createScanner(),
        config.scanScheduler(),
        btManager
    )
    private val connector = BLEGoBeConnector(config.connectionScheduler())
    /**
     * Every service below wraps this one instance, so all their requests share one queue on the
     * work scheduler.
     */
    val rawService: GoBeService = SingleQueuedGoBeService(connector, config.workScheduler())
    val authService: AuthorizeInterface = AuthorizeService(rawService)
    val deviceService: DeviceService = DeviceService(rawService)
    val apiService: ApiInterface = ApiService(rawService)
    val fwService: FirmwareInterface = FirmwareService(rawService)
    val researchService: ResearchInterface = ResearchService(rawService)

    val featureChecker = FeatureChecker()

    /**
     * The scenario is given the connector and services before startStateMachine is called. The
     * services and the feature checker are declared above, so they already exist at this point.
     */
    init {
        connectionScenario.initScenario(
            config.scenarioScheduler(), connector, authService, apiService, deviceService,
            featureChecker
        )
        connectionScenario.startStateMachine()

        // This replaces the process-wide RxJava error handler, and every new SyrarenClient installs
        // it again.
        RxJavaPlugins.setErrorHandler(UndeliverableExceptionHandler())
    }

    val sensorId: String
        get() = scenario.sensorId

    val sensorName: String?
        get() = connector.goBeName

    val sensorMac: String
        get() = connector.goBeMac

    fun observeBleState(): Observable<BLEState> {
        // Defer calls connector.observeBLEState() anew for each subscriber, at subscribe time
        // rather than when this method is called.
        return Observable.defer { connector.observeBLEState() }
    }

    fun scan(): Observable<GoBeWristband> = scanner.scan()

    fun stopScan() = scanner.stopScan()

    fun observeStates(): Observable<ClientState> = scenario.observeStates()

    fun lastState(): Single<ClientState> = scenario.lastState()

    fun lastStateSync(): ClientState = scenario.lastStateSync()

    /**
     * Stops scanning first, then stores the pin in the scenario before calling connect. The
     * wristband to connect to is looked up from the scanner by MAC.
     */
    fun connectTo(mac: String?, pinCode: String?) {
        scanner.stopScan()

        scenario.setPinCode(pinCode)
        connector.connect(scanner.getGoBe(mac))
    }

    fun setPinCode(pinCode: String?){
        Timber.d("set pin code")
        // A null pin is passed on to the scenario, as connectTo does.
        scenario.setPinCode(pinCode)
    }

    fun disconnect() {
        Timber.d("disconnect()")
        connector.disconnect()
    }

    /**
     * Only calls disconnect. No new connection is started here.
     */
    fun reconnect() {
        Timber.d("fake reconnect")
        disconnect()
    }

    fun isBluetoothEnabled(): Boolean = btManager.isBluetoothEnabled()
}
