/*
 * Runs the connection handshake with a wristband as a state machine. Each ClientState maps to a
 * Single that does one step (authorize, configure services, read sensor info, check time and user,
 * sync settings, probe commands) and emits the next state. That state is fed back into the same
 * BehaviorSubject, which starts the next step. The connector's link states enter the same subject
 * and can cut the chain short. initScenario must run before startStateMachine, because the step
 * table and every collaborator it uses are set there. States with no table entry stop the chain
 * until a new state arrives from the connector or setPinCode.
 */
package com.syraren.healbesdk.device_api.scenarios;

import android.annotation.SuppressLint;

import com.syraren.healbesdk.business_api.SdkConfiguration;
import com.syraren.healbesdk.device_api.ClientState;
import com.syraren.healbesdk.device_api.api.ApiInterface;
import com.syraren.healbesdk.device_api.api.AuthorizeInterface;
import com.syraren.healbesdk.device_api.api.exceptions.CmdStatusException;
import com.syraren.healbesdk.device_api.api.exceptions.CommandNotSupportedException;
import com.syraren.healbesdk.device_api.api.exceptions.EmptyBodyException;
import com.syraren.healbesdk.device_api.api.exceptions.SensorTimeInitException;
import com.syraren.healbesdk.device_api.api.exceptions.UserInfoInitException;
import com.syraren.healbesdk.device_api.api.services.DeviceService;
import com.syraren.healbesdk.device_api.api.structures.HBHydrationSettings;
import com.syraren.healbesdk.device_api.api.structures.HBLocaleSettings;
import com.syraren.healbesdk.device_api.api.structures.HBSensorState;
import com.syraren.healbesdk.device_api.api.structures.HBSensorTime;
import com.syraren.healbesdk.device_api.api.structures.HBUserInfo;
import com.syraren.healbesdk.device_api.api.structures.data.HBShortSummaryEx4;
import com.syraren.healbesdk.device_api.api.structures.generics.HBMdlPrivateData;
import com.syraren.healbesdk.device_api.exceptions.OperationExecuteException;
import com.syraren.healbesdk.device_api.internal.connect.GoBeConnector;
import com.syraren.healbesdk.device_api.internal.connect.GoBeWristband;
import com.syraren.healbesdk.device_api.utils.FeatureChecker;
import com.syraren.healbesdk.serverApi.user.entity.UserIntegrationsNetwork;
import com.syraren.healbesdk.utils.Consumer;
import com.syraren.healbesdk.utils.dateutil.DateUtil;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.functions.Function;
import io.reactivex.subjects.BehaviorSubject;

import java.nio.BufferUnderflowException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Pair;
import kotlin.jvm.functions.Function2;

import org.reactivestreams.Publisher;

import timber.log.Timber;

import static com.syraren.healbesdk.device_api.ClientState.*;

/**
 * Holds the current state, the pin, the sensor id and the reinitialization flag shared by all
 * steps; steps run on the injected scheduler and read these fields when subscribed, not when
 * built.
 */
public class ConnectionScenario implements ConnectionScenarioInterface {

    /**
     * Starts at DISCONNECTED so a new subscriber always gets a value, and lastStateSync never
     * returns null before the first transition.
     */
    private final BehaviorSubject<ClientState> stateSubject = BehaviorSubject.createDefault(DISCONNECTED);

    /**
     * Step table filled once by initStateMap; the Singles are deferred, so each entry runs again
     * with fresh device calls every time its state is entered.
     */
    private final Map<ClientState, Single<ClientState>> stateMap = new HashMap<>();
    private ApiInterface apiService;
    private GoBeConnector connector;
    private AuthorizeInterface authService;
    private DeviceService deviceService;
    private FeatureChecker featureChecker;
    private Scheduler scheduler;
    /**
     * Pin tried first by authorize; setPinCode replaces it, and authorize falls back to the same
     * literal when another pin is rejected.
     */
    private String pin = "000000";
    /**
     * Set by initializeSensor after the sensor is stopped, and cleared only by
     * validateSleepPrivateData after it pushes non-empty app data to the wristband.
     */
    private final AtomicBoolean reinitialized = new AtomicBoolean(false);
    /**
     * Filled from sensor info in checkSensorInfo and emptied when DISCONNECTED is entered.
     */
    private String sensorId = "";
    /**
     * Milliseconds waitSensorStopped sleeps before it first polls the sensor state.
     */
    private static final long SENSOR_STOPPED_WAIT_TIME = 500;
    /**
     * Largest allowed absolute gap, in the units of DateUtil.getCurrentTimestamp, between the
     * sensor clock and the phone clock before the sensor is re-initialized.
     */
    private static final int  MAX_TIME_DIFF            = 60;
    private final GoBeDataProvider goBeDataProvider;
    private final UserLocalDataProvider provider;

	public ConnectionScenario(GoBeDataProvider goBeDataProvider, UserLocalDataProvider provider) {
		this.goBeDataProvider = goBeDataProvider;
		this.provider = provider;
	}

	@Override
    public Observable<ClientState> observeStates() {
        return stateSubject;
    }

    @Override
    public Single<ClientState> lastState() {
        // Single.just captures the value at call time, so a later subscriber still gets the state
        // as it was when this method was called.
        return Single.just(stateSubject.getValue());
    }

    @Override
    public String getSensorId() {
        return sensorId;
    }

    @Override
    public ClientState lastStateSync() {
        return stateSubject.getValue();
    }

    /**
     * Fixed-result entries just advance the chain; entries that call methods run device I/O.
     * READY, ERROR_STATE, WAIT_FOR_RESTART and the REQUEST_PIN_CODE, REQUEST_NEW_PIN_CODE,
     * REQUEST_FUNC_FW and REQUEST_UPDATE_FW states have no entry, so the chain halts on them.
     */
    private void initStateMap() {
        stateMap.put(CONNECTED, Single.just(AUTHORIZING));
        // Clears sensor data on disconnect; its DISCONNECTED result is dropped by
        // interruptScenario, so this entry never loops.
        stateMap.put(DISCONNECTED, resetSensorId());
        
        stateMap.put(AUTHORIZING, authorize());

        stateMap.put(AUTHORIZED, Single.just(CONFIGURING));
        stateMap.put(CONFIGURING, configureServices());
        stateMap.put(CONFIGURED, checkSensorStarted());
        stateMap.put(GOBE_NAME_UPDATING, updateGoBeName());
        stateMap.put(GOBE_NAME_UPDATED, Single.just(FW_CHECKING));
        stateMap.put(FW_CHECKING, checkSensorInfo());

        stateMap.put(FW_CHECKED, Single.just(INITIALIZING));
        stateMap.put(INITIALIZING, checkSensorState());
        stateMap.put(REQUEST_INITIALIZING, initializeSensor());
        stateMap.put(REQUEST_SENSOR_START, startSensor());
        // After a reset the chain moves to ERROR_STATE, which has no entry, so nothing further
        // runs until the connector reports a new state.
        stateMap.put(REQUEST_RESET_SENSOR, resetSensor());

        stateMap.put(INITIALIZED, Single.just(USER_INFO_VALIDATING));
        stateMap.put(USER_INFO_VALIDATING, validateUserInfo());

        stateMap.put(USER_INFO_VALIDATED, Single.just(USER_CONFIG_VALIDATING));
        stateMap.put(USER_CONFIG_VALIDATING, userConfigValidate());

        stateMap.put(USER_CONFIG_VALIDATED, Single.just(API_CHECKING));
        stateMap.put(API_CHECKING, checkApi());

        stateMap.put(API_CHECKED, Single.just(READY));
    }

    @Override
    public void initScenario(Scheduler scheduler,
                             GoBeConnector connector,
                             AuthorizeInterface authService,
                             ApiInterface apiService,
                             DeviceService deviceService,
                             FeatureChecker featureChecker) {
        this.scheduler = scheduler;
        this.connector = connector;
        this.authService = authService;
        this.apiService = apiService;
        this.deviceService = deviceService;
        this.featureChecker = featureChecker;

        // Built last because the deferred steps capture this object and read the fields above when
        // they run.
        initStateMap();
    }

    @Override
    public void startStateMachine() {
        // Connector link states are mapped into ClientState and pushed into the subject; if the
        // connector stream ends or fails, the subject ends too.
        connector.asObservable().observeOn(scheduler)
                .doOnNext(state -> log("connection state: %s", state))
                .map(ClientState::toClientState)
                .subscribe(stateSubject);
        // Feedback loop. Each state with a table entry runs its step, and the step's result goes
        // back into the subject. A step's errors are logged and turned into ERROR_STATE so this
        // chain never ends. flatMapSingle does not cancel a running step when a new state arrives,
        // so a slow step can still emit after the link changed. Example: at start the subject
        // replays DISCONNECTED, resetSensorId returns DISCONNECTED, and interruptScenario drops
        // it.
        stateSubject.observeOn(scheduler)
                .filter(stateMap::containsKey)
                .doOnNext(state -> log("enter: %s", state))
                .flatMapSingle(state -> stateMap.get(state).observeOn(scheduler)
                        .doOnError(e -> log(e, "error received on state: %s", state))
                        .onErrorReturnItem(ClientState.ERROR_STATE)
                )
                .doOnNext(state -> log("exit: %s", state))
                .filter(this::interruptScenario)
                .subscribe(stateSubject);
    }

    /**
     * Checks the subject's current value rather than the step result. While the link is
     * DISCONNECTED or DISCONNECTING, any late step result is dropped, so a finished step cannot
     * revive a closed connection.
     */
    private boolean interruptScenario(ClientState state) {
        switch (stateSubject.getValue()) {
            case DISCONNECTED:
            case DISCONNECTING:
                return false;

            default:
                return true;
        }
    }

    /**
     * Deferred so the field writes happen each time DISCONNECTED is entered, not once when the
     * table is built; the featureChecker guard covers a missing checker.
     */
    private Single<ClientState> resetSensorId() {
        return Single.defer(() -> {
            sensorId = "";
            if (featureChecker != null) {
                featureChecker.setHbSensorInfo(null);
                featureChecker.setHBSystemEventEx2Supported(false);
                featureChecker.setHBShortSummaryEx4Supported(false);
            }

            return Single.just(DISCONNECTED);
        });
    }

    /**
     * Returns REQUEST_PIN_CODE when no pin is accepted and REQUEST_NEW_PIN_CODE when only the
     * default pin works, including when the stored pin is the default. Example: stored pin
     * "123456" is rejected, the default is accepted, and the result is REQUEST_NEW_PIN_CODE.
     */
    private Single<ClientState> authorize() {
        return Single.defer(() -> {
            // Turns binary mode off before talking to the sensor; checkSensorInfo turns it on
            // again only after it reads the API version.
            apiService.setUseBin(() -> false);

            return authService.authorize(pin)
                    .observeOn(scheduler)
                    .flatMap(authorized -> {
                        // Fall back to the default pin 000000 if the current pin was rejected
                        if (!authorized && !pin.equals("000000")) {
                            // The pair records which pin actually succeeded, so the mapping below
                            // can tell a default-pin login apart.
                            return authService.authorize("000000")
                                    .map(ok -> new Pair<>("000000", ok));
                        }

                        return Single.just(new Pair<>(pin, authorized));
                    })
                    .map(res -> {
                        // The pin that failed decides nothing here; any final rejection asks the
                        // user for a pin.
                        if (!res.getSecond()) {
                            return REQUEST_PIN_CODE;
                        }

                        if (res.getFirst().equals("000000")) {
                            return REQUEST_NEW_PIN_CODE;
                        }

                        return AUTHORIZED;
                    });
        });
    }

    /**
     * Waits for the wristband object from the connector and configures its services; any failure
     * becomes ERROR_STATE in startStateMachine.
     */
    private Single<ClientState> configureServices() {
        return Single.defer(() -> connector.waitGoBe()
                .observeOn(scheduler)
                .flatMapCompletable(GoBeWristband::configureServices)
                .toSingle(() -> CONFIGURED)
        );
    }

    /**
     * Stores the sensor info locally and in the feature checker before anything else, so later
     * steps and getSensorId see this device's data.
     */
    private Single<ClientState> checkSensorInfo() {
        return Single.defer(() -> apiService.getSensorInfo()
                .observeOn(scheduler)
                .map(info -> {
                    // Blocks the current thread until the local write finishes, so the info is
                    // persisted before the next state is emitted.
                    provider.setSensorInfo(info).blockingAwait();
                    if (featureChecker != null) {
                        featureChecker.setHbSensorInfo(info);
                    }

                    sensorId = info.getSensorId();

                    if (!info.isFuncFwPresented()) {
                        return REQUEST_FUNC_FW;
                    }

                    // The supplier is fixed to this info object; binary mode is used when
                    // apiVersionId is at least the hex value parsed here in base 16.
                    apiService.setUseBin(() -> info.apiVersionId >= Long.parseLong("20180925", 16));

                    return FW_CHECKED;
                }))
                .doOnError(Timber::e)
                .onErrorReturn(e -> {
                    // Status 128 is the same code isCommandNotSupported treats as unsupported;
                    // here it sends the user to the functional firmware request instead of
                    // failing.
                    if (e instanceof CmdStatusException
                            && ((CmdStatusException) e).getCmdStatus().status == 128L) {
                        return REQUEST_FUNC_FW;
                    }

                    return ERROR_STATE;
                });
    }

    /**
     * Decides READY versus REQUEST_UPDATE_FW from the minimum API version, then probes optional
     * commands to fill the feature checker. The probes run whatever the first result is, and they
     * pass that result through unchanged unless a probe ends in ERROR_STATE or REQUEST_FUNC_FW.
     */
    @SuppressLint("CheckResult")
    private Single<ClientState> checkApi() {
        return Single.defer(() -> apiService.getSensorInfo()
                .observeOn(scheduler)
                .map(info -> {
                    // isApiOlderThan compares against the SDK-wide minimum; only the logging below
                    // differs between the two outcomes.
                    final Long minimum = SdkConfiguration.MIN_API_VERSION;

                    if (info.isApiOlderThan(minimum)) {
                        log("current api version id: %d (%X), expected: %d (%X)",
                                info.apiVersionId, info.apiVersionId,
                                minimum, minimum);
                        log("fw version id: %s (%X)", info.fwVersionId, info.fwVersionId);
                        return REQUEST_UPDATE_FW;
                    }

                    return API_CHECKED;
                })
        ).doOnSuccess(state -> log(featureChecker == null ?
                "featureChecker is null" : featureChecker.toString()))
                .flatMap(state -> {
                    // A positive value is a format version taken from the user's integrations;
                    // zero or negative falls through to the plain support probe below.
                    int replaceCmdId = updateAnalystDataConfigFromIntegrations();
                    if (replaceCmdId > 0) {
                        // Probes one record with the given format version; a failure becomes a
                        // pair with an empty list, so the empty branch below marks the format as
                        // unsupported.
                        return apiService.getShortSummaryEx4BlockEx2(0L, 1, replaceCmdId, 1)
                                .map(list -> new Pair<>(true, list))
                                .onErrorReturn(e -> {
                                    Timber.e(e, "getShortSummaryEx4BlockEx2 error: %s", e.getMessage());
                                    final boolean isSupported = handleCommandSupportedError(e,
                                            "HBShortSummaryEx4");
                                    return new Pair<>(isSupported, Collections.emptyList());
                                })
                                .doOnSuccess(result -> {
                                            if (featureChecker != null) {
                                                featureChecker.setHBShortSummaryEx4Supported(result.getFirst());
                                            }

                                            // An empty list, from the probe or from a handled
                                            // error, means the format cannot be confirmed, so
                                            // format support is turned off.
                                            if (result.getSecond().isEmpty()) {
                                                featureChecker.getAnalystDataConfig()
                                                        .setFormatIsSupported(false);
                                            } else {
                                                boolean supported = isFwSupportsFormatVersion(result.getSecond());
                                                featureChecker.getAnalystDataConfig()
                                                        .setFormatIsSupported(supported);
                                            }
                                        }
                                )
                                .map(ignore -> state);
                    }

                    // Plain probe: reads one record just to learn whether the firmware answers the
                    // command at all.
                    return checkIsCommandSupported(
                            state,
                            "HBShortSummaryEx4",
                            apiService::getShortSummaryEx4,
                            featureChecker::setHBShortSummaryEx4Supported
                    ).doOnSuccess(ignore -> {
                                if (featureChecker != null
                                        && featureChecker.isHBShortSummaryEx4Supported()) {
                                    // Only an integration value of exactly 0 turns format support
                                    // on here; -1 (no usable integration) leaves the format flag
                                    // untouched.
                                    if (replaceCmdId == 0) {
                                        featureChecker.getAnalystDataConfig()
                                                .setFormatIsSupported(true);
                                    }
                                }

                            }
                    );
                })
                .flatMap(state -> {
                    // The System Event Ex2 probe runs only when the feature checker asks for it;
                    // otherwise the state passes through.
                    if (featureChecker.getShouldCheckHBSystemEventEx2Support()) {
                        return checkIsCommandSupported(
                                state,
                                "HBSystemEventEx2",
                                apiService::getSystemEventEx2,
                                featureChecker::setHBSystemEventEx2Supported
                        );
                    } else {
                        return Single.just(state);
                    }
                })
                .doOnError(Timber::e)
                .onErrorReturn(e -> {
                    // Errors that escape the probes, such as one from the first sensor info read,
                    // map like checkSensorInfo: unsupported means functional firmware is needed,
                    // anything else is ERROR_STATE.
                    if (isCommandNotSupported(e)) {
                        return REQUEST_FUNC_FW;
                    }

                    return ERROR_STATE;
                });
    }

    /**
     * Scans integrations for one named SendEX4Logs, matched case-insensitively, with a numeric
     * value. The first such entry sets the required format version and is returned. A non-numeric
     * value is logged and the scan goes on. With no usable entry the version is cleared and -1 is
     * returned. Example: "5" returns 5; "40000" is above 0x8000 and returns -1.
     */
    private int updateAnalystDataConfigFromIntegrations() {
        for (UserIntegrationsNetwork in: provider.getIntegrations()) {
            if (in.getName().equalsIgnoreCase("SendEX4Logs")) {
                try {
                    if (in.getIntegrationValue() != null) {
                        Integer oldVersion = featureChecker.getAnalystDataConfig()
                                .getHBShortSummaryEx4FormatVersion();
                        int formatVersionFromIntegration = Integer
                                .parseInt(in.getIntegrationValue());
                        // Values above 0x8000 are stored and returned as -1, which callers treat
                        // as no format version.
                        if (formatVersionFromIntegration > 0x8000) {
                            formatVersionFromIntegration = -1; //not supported
                        }
                        featureChecker.getAnalystDataConfig()
                                .setHBShortSummaryEx4FormatVersion(formatVersionFromIntegration);
                        log("required format version updated due to integrations from %d to %d. Integration: %s",
                                oldVersion,
                                featureChecker.getAnalystDataConfig()
                                        .getHBShortSummaryEx4FormatVersion(),
                                in.toString());
                        // Negative or zero parsed values are returned as they are; checkApi routes
                        // them to the plain probe.
                        return formatVersionFromIntegration;
                    }
                } catch (NumberFormatException e) {
                    Timber.e(e, "parse integration value error: %s", e.getMessage());
                }
            }
        }
        // Clearing the version to null makes the later analysis skip the format check.
        featureChecker.getAnalystDataConfig()
                .setHBShortSummaryEx4FormatVersion(null);
        log("There is no integration SendEx4Logs, disable HBShortSummaryEx4.formatVersion support check.");
        return -1;
    }

    /**
     * Format version 0 in any record marks the firmware as lacking versioned records. An empty
     * list yields true, but checkApi handles the empty case before calling this.
     */
    private boolean isFwSupportsFormatVersion(List<HBShortSummaryEx4> result) {
        for (HBShortSummaryEx4 shortSummaryEx4 : result) {
            if (shortSummaryEx4.getFormatVersionInt() == 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Calls the command with arguments 0 and 1, then records the outcome through setResult. The
     * given state is returned on success and on the expected errors: not supported, empty body, or
     * buffer underflow. Any other error yields ERROR_STATE.
     */
    private <T> Single<ClientState> checkIsCommandSupported(ClientState state,
                                                            String commandName,
                                                            Function2<Integer, Integer, Single<T>> getCommandFunction,
                                                            Consumer<Boolean> setResult) {
        return Single.defer(() -> getCommandFunction
                .invoke(0, 1)
                .doOnSubscribe(ignore -> Timber.d("check is %s supported", commandName))
                .map(ignore -> {
                    if (featureChecker != null) {
                        setResult.accept(true);
                        Timber.d("%s is supported", commandName);
                    }

                    return state;
                })
                .onErrorReturn(e -> {
                    // These three error kinds are answers about support, not transport failures,
                    // so they keep the chain going.
                    if (!isCommandNotSupported(e)
                            && !(e instanceof EmptyBodyException)
                            && !(e instanceof BufferUnderflowException)) {
                        Timber.e(e, "Error has occurred during %s supporting check", commandName);
                        return ERROR_STATE;
                    }

                    // With no feature checker nothing is recorded, but the state still passes
                    // through.
                    if (featureChecker != null) {
                        final boolean isSupported = handleCommandSupportedError(e, commandName);
                        setResult.accept(isSupported);
                    }

                    return state;
                })
        );
    }

    /**
     * Maps a probe error to a support flag: an empty body counts as supported with no records, and
     * both not-supported and undecodable data count as unsupported.
     */
    boolean handleCommandSupportedError(Throwable e, String commandName) {
        if (isCommandNotSupported(e)) {
            Timber.d("%s isn't supported", commandName);
            return false;
        } else if (e instanceof EmptyBodyException) {
            Timber.d("%s is supported but there are no records yet", commandName);
            return true;
        } else {
            Timber.d("Command is supported but data isn't %s", commandName);
            return false;
        }
    }

    /**
     * Treats a CommandNotSupportedException, or a command status of 128 from the device, as the
     * command being unsupported.
     */
    private boolean isCommandNotSupported(Throwable e) {
        if (e instanceof CommandNotSupportedException) {
            return true;
        } else if (e instanceof CmdStatusException
                && ((CmdStatusException) e).getCmdStatus().status == 128L) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Runs right after service setup. A reset request wins over everything, and an initialized
     * sensor that is stopped is restarted. In every other case, including a sensor that is not
     * initialized, the chain moves on to the name update, and checkSensorState re-initializes
     * later.
     */
    private Single<ClientState> checkSensorStarted() {
        return Single.defer(() -> apiService.getSensorState()
                .observeOn(scheduler)
                .doOnSuccess(state -> Timber.d(state.toString()))
                .flatMap(state -> {
                    if (state.isResetRequired()) {
                        return Single.just(REQUEST_RESET_SENSOR);
                    }

                    // A stopped sensor that is also uninitialized is not started here, because
                    // starting needs the initialization done first.
                    if (!state.isSensorRunning() && state.isSensorInitialized()) {
                        return Single.just(REQUEST_SENSOR_START);
                    }

                    return Single.just(GOBE_NAME_UPDATING);
                })
                .doOnError(Timber::e)
                .onErrorReturn(e -> {
                    // Firmware that rejects the state command with status 128 is let through to
                    // the name update rather than failing.
                    if (e instanceof CmdStatusException
                            && ((CmdStatusException) e).getCmdStatus().status == 128L) {
                        return GOBE_NAME_UPDATING;
                    }

                    return ERROR_STATE;
                })
        );
    }

    /**
     * The name update is best effort: any error still yields GOBE_NAME_UPDATED, so the chain
     * always moves on.
     */
    private Single<ClientState> updateGoBeName() {
        return Single.defer(() -> deviceService.getName()
                .doOnSuccess(goBeDataProvider::updateGoBeNameIfNeeded)
                .map(name -> GOBE_NAME_UPDATED)
                .onErrorReturnItem(GOBE_NAME_UPDATED)
        );
    }

    /**
     * Decides between keeping the sensor as it is, restarting it, and fully re-initializing it,
     * from the sensor's state, its clock and the user data stored on it.
     */
    private Single<ClientState> checkSensorState() {
        return Single.defer(() -> apiService.getSensorState()
                .observeOn(scheduler)
                .doOnSuccess(state -> Timber.d(state.toString()))
                .flatMap(state -> {
                    // Re-initialization is chosen when the sensor is uninitialized or its clock is
                    // off by more than MAX_TIME_DIFF, with no user check.
                    if (state.isSensorInitialized() && timeIsCorrect(state)) {
                        return apiService.getUserInfo().map(userInfo -> {
                            // Compares the primary user fields on the sensor with the locally
                            // stored user; a mismatch forces a full re-initialization, which
                            // rewrites the user info.
                            if (!userInfo.isPrimaryEquals(blockingGetUserInfo())) {
                                return REQUEST_INITIALIZING;
                            }

                            if (!state.isSensorRunning()) {
                                // Sensor stopped for some reason.
                                return REQUEST_SENSOR_START;
                            }

                            return INITIALIZED;
                        });
                    }

                    return Single.just(REQUEST_INITIALIZING);
                })
                .doOnError(Timber::e)
                .onErrorReturnItem(ERROR_STATE)
        );
    }

    /**
     * Blocks the calling thread on the local store; it is used inside operators already running on
     * the scheduler.
     */
    private HBUserInfo blockingGetUserInfo() {
        return provider.getUserInfo().blockingGet();
    }

    /**
     * Stop, wait, mark reinitialized, set time, write user info, then start, in that order, since
     * the time and user info are written while the sensor is stopped. The flag is set before the
     * writes, so it stays set even if a later write fails. The result is startSensor's state.
     */
    private Single<ClientState> initializeSensor() {
        return Single.defer(() ->
                apiService.stopSensor()
                        .observeOn(scheduler)
                        .andThen(waitSensorStopped())
                        .andThen(Completable.fromAction(() -> reinitialized.set(true)))
                        .andThen(setSensorTime())
                        .andThen(setSensorUserInfo())
                        .andThen(startSensor())
        );
    }

    /**
     * A started sensor is expected to restart, and WAIT_FOR_RESTART has no table entry, so the
     * chain waits for the connector to report the link again.
     */
    private Single<ClientState> startSensor() {
        return Single.defer(() -> apiService.startSensor()
                .observeOn(scheduler)
                .toSingleDefault(WAIT_FOR_RESTART)
                .onErrorReturn(e -> {
                    // Any other error yields ERROR_STATE, as in the other steps.
                    if (e instanceof OperationExecuteException) {
                        return WAIT_FOR_RESTART;
                    }

                    return ERROR_STATE;
                }));
    }

    /**
     * A successful reset completes with ERROR_STATE, which has no table entry, so the machine
     * halts there; a failing reset becomes ERROR_STATE through startSensor's error mapping in
     * startStateMachine.
     */
    private Single<ClientState> resetSensor() {
        return Single.defer(() -> apiService.resetSensor()
                .observeOn(scheduler)
                .toSingleDefault(ERROR_STATE));
    }

    /**
     * Compares the secondary user fields on the wristband with the local ones; on a mismatch it
     * pushes the local user and uses the returned sensor state to pick the next state.
     */
    private Single<ClientState> validateUserInfo() {
        return Single.defer(() ->
                Single.zip(apiService.getUserInfo().observeOn(scheduler),
                        provider.getUserInfo(),
                        Pair::new)
                        .flatMap(pair -> {
                            if (pair.getFirst().isSecondaryEquals(pair.getSecond())) {
                                return Single.just(USER_INFO_VALIDATED);
                            }

                            return updateUserInfo(pair.getSecond());
                        }));
    }

    /**
     * Runs the six syncs one after another; the first failure skips the rest, and
     * startStateMachine maps it to ERROR_STATE.
     */
    private Single<ClientState> userConfigValidate() {
        return Single.defer(() ->
                validateUtcOffset()
                        .andThen(validateHydrationSettings())
                        .andThen(validateLocaleSettings())
                        .andThen(validateSleepConfigData())
                        .andThen(validateSleepPrivateData())
                        .andThen(validateAlarms())
                        .toSingleDefault(USER_CONFIG_VALIDATED));
    }

    /**
     * Pushes the phone's UTC offset to the sensor only when it differs from the one the sensor
     * reports.
     */
    private Completable validateUtcOffset() {
        return Completable.defer(() ->
                Single.zip(apiService.getSensorTime().observeOn(scheduler),
                        Single.just(DateUtil.getUtcOffset()),
                        Pair::new)
                        .doOnSuccess(pair -> log("Utc offset: %s %s", pair.getFirst().timezoneOffset, pair.getSecond()))
                        .flatMapCompletable(pair -> {
                            if (pair.getFirst().timezoneOffset == pair.getSecond()) {
                                return Completable.complete();
                            }

                            return updateUtcOffset(pair.getSecond());
                        }));
    }

    /**
     * Only the completion of the timezone write matters; the returned value is dropped.
     */
    private Completable updateUtcOffset(int utcOffset) {
        return Completable.defer(() ->
                Single.just(utcOffset)
                        .flatMap(apiService::setSensorTimezone)
                        .ignoreElement());
    }

    /**
     * The app's hydration settings win: when they differ from the wristband's, they are written to
     * the wristband.
     */
    private Completable validateHydrationSettings() {
        return Completable.defer(() ->
                Single.zip(apiService.getHydrationSettings().observeOn(scheduler),
                        provider.getHydrationSettings(),
                        Pair::new)
                        .doOnSuccess(pair -> log("Hydration settings: \n%s\n%s", pair.getFirst(), pair.getSecond()))
                        .flatMapCompletable(pair -> {
                            if (pair.getFirst().equals(pair.getSecond())) {
                                return Completable.complete();
                            }

                            return updateHydrationSettings(pair.getSecond());
                        }));
    }

    private Completable updateHydrationSettings(HBHydrationSettings hydrationSettings) {
        return Completable.defer(() ->
                apiService.setHydrationSettings(hydrationSettings)
                        .observeOn(scheduler)
                        .ignoreElement());
    }

    /**
     * The app's locale settings win the same way as hydration: any difference writes the local
     * value to the wristband.
     */
    private Completable validateLocaleSettings() {
        return Completable.defer(() ->
                Single.zip(apiService.getLocaleSettings().observeOn(scheduler),
                        provider.getLocaleSettings(),
                        Pair::new)
                        .doOnSuccess(pair -> log("Locale settings: \n%s\n%s", pair.getFirst(), pair.getSecond()))
                        .flatMapCompletable(pair -> {
                            if (pair.getFirst().equals(pair.getSecond())) {
                                return Completable.complete();
                            }

                            return updateLocaleSettings(pair.getSecond());
                        }));
    }

    private Completable updateLocaleSettings(HBLocaleSettings hbLocaleSettings) {
        return Completable.defer(() ->
                apiService.setLocaleSettings(hbLocaleSettings)
                        .observeOn(scheduler)
                        .ignoreElement());
    }

    /**
     * Tags decide the direction. A higher wristband tag saves the wristband config locally, a
     * higher app tag writes the app config to the wristband, and equal tags do nothing.
     */
    private Completable validateSleepConfigData() {
        return Completable.defer(() ->
                Single.zip(apiService.getSleepConfigData().observeOn(scheduler),
                        provider.getSleepConfigData(),
                        Pair::new)
                        .doOnSuccess(pair -> log("Sleep config: \n%s\n%s", pair.getFirst(), pair.getSecond()))
                        .flatMapCompletable(pair -> checkTags(
                                pair.getFirst().getTag(),
                                pair.getSecond().getTag(),
                                provider.setSleepConfigData(pair.getFirst()),
                                apiService.setSleepConfigData(pair.getSecond()).ignoreElement()
                        )))
                .observeOn(scheduler);
    }

    /**
     * Right after a re-initialization, non-empty app sleep data is restored to the wristband. At
     * other times the wristband's data is copied to the local store when the bytes differ.
     */
    private Completable validateSleepPrivateData() {
        return Completable.defer(() ->
                Single.zip(apiService.getMdlPrivateData(33793)
                                .observeOn(scheduler),
                        provider.getSleepPrivateData(),
                        Pair::new)
                        .doOnSuccess(pair -> log("Sleep private data: \n%s\n%s", pair.getFirst(), pair.getSecond()))
                        .flatMapCompletable(pair -> {
                            // Clearing the flag only after a successful write means a failed
                            // restore is tried again on the next pass; with all-zero or missing
                            // app data, the flag stays set.
                            if (reinitialized.get() && isNotEmptyData(pair.getSecond().getData())) {
                                return apiService.setMdlPrivateData(pair.getSecond())
                                        .observeOn(scheduler)
                                        .ignoreElement()
                                        .andThen(Completable.fromAction(() -> reinitialized.set(false)));
                            }

                            // The fallback direction is wristband to app, so the phone keeps what
                            // the sensor has gathered.
                            return setIfIsNotEqualData(pair);
                        }));
    }

    /**
     * Compares only the raw data bytes, with Arrays.equals handling null arrays, and saves the
     * wristband copy locally when they differ.
     */
    private Completable setIfIsNotEqualData(Pair<HBMdlPrivateData, HBMdlPrivateData> pair) {
        return Completable.defer(() -> {
            if (Arrays.equals(
                    pair.getFirst().getData(),
                    pair.getSecond().getData())) {
                return Completable.complete();
            }

            return provider.setSleepPrivateData(pair.getFirst());
        });
    }

    /**
     * Null, empty and all-zero arrays count as empty. Example: {0,0,0} is empty and {0,1} is not.
     */
    private boolean isNotEmptyData(byte[] data) {
        if (data == null) return false;
        if (data.length == 0) return false;

        for (byte b : data) {
            if (b != 0) return true;
        }

        return false;
    }

    /**
     * Alarms sync by tag like sleep config, except that equal tags also copy the wristband list to
     * the local store.
     */
    private Completable validateAlarms() {
        return Completable.defer(() ->
                Single.zip(apiService.getAlarmDataList().observeOn(scheduler),
                        provider.getAlarmDataList(),
                        Pair::new)
                        .doOnSuccess(pair -> log("Alarms: \n%s\n%s", pair.getFirst(), pair.getSecond()))
                        .flatMapCompletable(pair -> {
                            // The wristband list wins ties; only a strictly higher app tag pushes
                            // the app list to the wristband.
                            if (pair.getFirst().getTag() >= pair.getSecond()
                                    .getTag()) {
                                return provider.setAlarmDataList(pair.getFirst());
                            }

                            return apiService.setAlarmDataList(pair.getSecond())
                                    .ignoreElement()
                                    .observeOn(scheduler);
                        }));
    }

    /**
     * The write returns the sensor state: a running sensor finishes validation, and a stopped one
     * is sent to REQUEST_SENSOR_START.
     */
    private Single<ClientState> updateUserInfo(HBUserInfo userInfo) {
        return Single.defer(() -> apiService.updateUserInfo(userInfo)
                .observeOn(scheduler)
                .map(sensorState -> {
                    if (sensorState.isSensorRunning()) {
                        return USER_INFO_VALIDATED;
                    }

                    return REQUEST_SENSOR_START;
                }));
    }

    /**
     * Sleeps 500 ms, then polls up to 10 times, 100 ms apart with no sleep after the last poll,
     * until the sensor reports it is stopped. It completes even if the sensor still runs, so
     * initializeSensor goes on after about 1.4 s at most plus call time.
     */
    private Completable waitSensorStopped() {
        return Completable.defer(() -> Completable.fromAction(() -> {
            Thread.sleep(SENSOR_STOPPED_WAIT_TIME);
            boolean running = true;
            int retry = 10;

            // A failed poll leaves running unchanged and still uses up one of the 10 tries.
            while (running && retry > 0) {
                try {
                    running = apiService.getSensorState().blockingGet().isSensorRunning();
                } catch (Exception e) {
                    Timber.e("can't get sensor state");
                }

                retry--;

                // Skipping the sleep after the last try avoids a useless 100 ms wait before giving
                // up.
                if (retry != 0) {
                    Thread.sleep(100);
                }
            }
        }));
    }

    /**
     * Builds a retryWhen handler that pairs each error with the next tick of an interval timer.
     * Ticks 0 to count-1 allow a retry after waiting for that tick, and a later error fails with
     * the error wrapped. Example with count 3: errors one to three get ticks 0, 1 and 2 and are
     * retried, and the fourth error ends the stream.
     */
    private Function<Flowable<Throwable>, Publisher<Long>> repeatWithDelay(int count,
                                                                           int time,
                                                                           TimeUnit unit,
                                                                           Scheduler scheduler) {
        return flowable -> Flowable.zip(
                Flowable.interval(time, unit, scheduler),
                flowable,
                (delay, e) -> {
                    // Wrapping in RuntimeException ends the retry stream and passes the last cause
                    // on to the subscriber.
                    if (delay >= count) {
                        throw new RuntimeException(e);
                    }

                    return delay;
                }
        );
    }

    /**
     * Writes the current local time, and treats a sensor state without system time set as an error
     * so the retry handler tries again up to three times.
     */
    private Completable setSensorTime() {
        return Completable.defer(() -> apiService
                .setSensorTime(HBSensorTime.getCurrentLocal())
                .observeOn(scheduler)
                .flatMapCompletable(state -> {
                    if (state.isSystemTimeInitialized()) {
                        return Completable.complete();
                    }

                    return Completable.error(new SensorTimeInitException(state));
                })
                .retryWhen(repeatWithDelay(3, 100, TimeUnit.MILLISECONDS, scheduler)));
    }

    /**
     * Writes the stored user to the sensor. If the returned state lacks user info, a
     * UserInfoInitException is raised and retried up to three times, 100 ms apart.
     */
    private Completable setSensorUserInfo() {
        return Completable.defer(() -> provider.getUserInfo()
                .flatMap(apiService::setUserInfo)
                .observeOn(scheduler)
                .flatMapCompletable(ss -> {
                    if (ss.isUserInfoInitialized()) {
                        return Completable.complete();
                    }

                    return Completable.error(new UserInfoInitException(blockingGetUserInfo()));
                })
                .retryWhen(repeatWithDelay(3, 100, TimeUnit.MILLISECONDS, scheduler)));
    }

    /**
     * The cast to int narrows the timestamp. The difference is signed, and the absolute value
     * makes early and late clocks count the same. Example: current 1000 and sensor 1061 give a
     * diff of 61, above 60, so false.
     */
    private boolean timeIsCorrect(HBSensorState ss) {
        int currentTime = (int)DateUtil.getCurrentTimestamp();
        int sensorTime = ss.timestamp;

        log("check time. current: %d, sensor: %d, diff: %d", currentTime, sensorTime, sensorTime - currentTime);

        return Math.abs(sensorTime - currentTime) <= MAX_TIME_DIFF;
    }

    /**
     * Only takes effect when the machine is waiting for a pin; otherwise the new pin is just
     * stored for the next authorize.
     */
    @Override
    public void setPinCode(String pin) {
        log("set pin");

        this.pin = pin;

        // A rejected pin is retried by re-entering AUTHORIZING with the new value.
        if (isPinCodeRequested()) {
            stateSubject.onNext(AUTHORIZING);
        }

        // After a default-pin login, the chain continues at AUTHORIZED, which leads to
        // CONFIGURING.
        if (isNewPinCodeRequested()) {
            stateSubject.onNext(AUTHORIZED);
        }
    }

    private boolean isPinCodeRequested() {
        return stateSubject.getValue() == REQUEST_PIN_CODE;
    }

    private boolean isNewPinCodeRequested() {
        return stateSubject.getValue() == REQUEST_NEW_PIN_CODE;
    }

    /**
     * Long.compare gives -1, 0 or 1 here. A lower wristband tag returns deferredUpdate, which
     * writes app data to the wristband. A higher one returns update, which stores wristband data
     * locally. Only the returned Completable is subscribed by the caller.
     */
    private Completable checkTags(long wristbandTag, long appTag, Completable update, Completable deferredUpdate) {
        int compare = Long.compare(wristbandTag, appTag);
        if (compare == -1) return deferredUpdate;

        if (compare == 1) return update;

        return Completable.complete();
    }

    /**
     * Both helpers forward to Timber: this one at debug level, and the overload with a Throwable
     * at error level.
     */
    private void log(String message, Object... objects) {
        Timber.d(message, objects);
    }

    private void log(Throwable tr, String message, Object... objects) {
        Timber.e(tr, message, objects);
    }
}
