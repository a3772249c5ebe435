/*
 * Singleton entry point that wires local storage, the BLE client, the server client and five
 * feature facades (TASKS, HEALTH_DATA, USER, GOBE, ALARMS) together. init builds the one instance
 * on the data scheduler and then publishes true on a subject, so waitSdk subscribers receive it;
 * get throws until then. The facades reach one another through delegate objects defined here,
 * which read the SDK's final fields only when their methods run, so they can be handed to objects
 * built before those fields are assigned. The class also keeps a set of extra log-file strategies
 * for log uploads, and Configuration with its Builder carries the endpoints, sync timing, BLE
 * transport and cache settings that the constructor reads.
 */
package com.syraren.healbesdk.business_api;

import android.content.Context;

import com.syraren.healbesdk.BuildConfig;
import com.syraren.healbesdk.business_api.alarms.Alarms;
import com.syraren.healbesdk.business_api.gobe.GoBe;
import com.syraren.healbesdk.business_api.gobe.GoBeDataProviderImpl;
import com.syraren.healbesdk.business_api.gobe.firmware.FirmwareSummary;
import com.syraren.healbesdk.business_api.healthdata.HealthData;
import com.syraren.healbesdk.business_api.healthdata.rxjava2.HealthDataInterfaceGetters;
import com.syraren.healbesdk.business_api.healthdata.rxjava2.SleepCacheConfiguration;
import com.syraren.healbesdk.business_api.tasks.Tasks;
import com.syraren.healbesdk.business_api.tasks.TasksImplementation;
import com.syraren.healbesdk.business_api.tasks.entity.HeartRate;
import com.syraren.healbesdk.business_api.tasks.entity.SensorState;
import com.syraren.healbesdk.business_api.tools.AdditionalLogFilesStrategy;
import com.syraren.healbesdk.business_api.tools.ConnectionTool;
import com.syraren.healbesdk.business_api.user.User;
import com.syraren.healbesdk.business_api.user.UserProvider;
import com.syraren.healbesdk.business_api.user.data.SyrarenSessionState;
import com.syraren.healbesdk.business_api.user_storage.AccessProviderImpl;
import com.syraren.healbesdk.business_api.user_storage.UserStorage;
import com.syraren.healbesdk.business_api.util.LogsUploading;
import com.syraren.healbesdk.data_api.DataStorage;
import com.syraren.healbesdk.data_api.db.OldDataChecker;
import com.syraren.healbesdk.device_api.SyrarenClient;
import com.syraren.healbesdk.device_api.internal.di.AndroidBLEFactory;
import com.syraren.healbesdk.device_api.internal.utils.AndroidBluetoothManager;
import com.syraren.healbesdk.device_api.scenarios.ConnectionScenario;
import com.syraren.healbesdk.device_api.scenarios.GoBeDataProvider;
import com.syraren.healbesdk.logger.SyrarenSDKDBTree;
import com.syraren.healbesdk.logger.SyrarenSDKDebugTree;
import com.syraren.healbesdk.serverApi.AccessProvider;
import com.syraren.healbesdk.serverApi.ServerClient;
import com.syraren.healbesdk.utils.Logger;
import com.syraren.healbesdk.utils.TimberLoggerImplementation;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.BehaviorSubject;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import kotlinx.coroutines.Dispatchers;

import timber.log.Timber;

/**
 * Main SyrarenSDK entrypoint. Singleton instance ensures single access point to all of the features
 * Use {@link #get()} or {@link #waitSdk()} to get singleton instance
 */

public class SyrarenSdk {

    public static final int ANDROID_LOG_TYPE = 2; //Log.VERBOSE
    /**
     * Assigned only inside init's action, after construction completes; get reads it.
     */
    private static SyrarenSdk instance;
    /**
     * Starts false and turns true once the instance exists; a BehaviorSubject replays its latest
     * value, so a waitSdk subscriber that arrives after init still sees true.
     */
    private static final BehaviorSubject<Boolean> initialized = BehaviorSubject.createDefault(false);
    /**
     * Static; starts at the build default and is overwritten by each constructor run with
     * configuration.groupMinutes.
     */
    private static int groupSize = BuildConfig.SYNC_GROUP_SIZE;
    /**
     * Every add, remove and clear synchronizes on this set itself; as a HashSet it drops duplicate
     * strategies.
     */
    private final Set<AdditionalLogFilesStrategy> addLogsStrategies = new HashSet<>();
    public final Tasks TASKS;
    public final HealthData HEALTH_DATA;
    public final User USER;
    public final GoBe GOBE;
    public final Alarms ALARMS;
    private final UserProvider userProvider;
    private final GoBeDataProvider goBeDataProvider;
    private final ConnectionScenario connectionScenario;
    private final SyrarenClient client;
    private final AndroidBLEFactory bleFactory;
    private final AndroidBluetoothManager btManager;
    private final SessionClient sessionClient;
    private final ServerClient serverClient;
    private final AccessProvider accessProvider;
    private final LogsUploading logsUploading;

    /**
     * Lets HealthData, User, GoBe and Alarms call task operations without holding Tasks; each
     * method reads TASKS when it is called. observeHeartRate and getFirmwareSummarySubject cast
     * TASKS to TasksImplementation, so any other Tasks type would throw ClassCastException.
     */
    private final TasksDelegate tasksDelegate = new TasksDelegate() {
        @Override
        public Observable<HeartRate> observeHeartRate() {
            // defer postpones both the field read and the cast until subscription.
            return Observable.defer(() -> ((TasksImplementation) TASKS).observeHeartRate());
        }

        @Override
        public Completable startTasks() {
            return Completable.defer(TASKS::startTasks);
        }

        @Override
        public Completable stopTasks() {
            return Completable.defer(TASKS::stopTasks);
        }

        @Override
        public Completable clearTasksStates() {
            return Completable.defer(TASKS::clearTasksStates);
        }

        @Override
        public Observable<Boolean> onHand() {
            // Turns each sensor state into its on-hand flag.
            return Observable.defer(() -> TASKS.observeSensorState().map(SensorState::isOnHand));
        }

        @Override
        public boolean stopWeightSyncTask() {
            return TASKS.stopWeightSyncTask();
        }

        @Override
        public void startWeightSyncTask() {
            TASKS.startWeightSyncTask();
        }

        @Override
        public BehaviorSubject<FirmwareSummary> getFirmwareSummarySubject() {
            return ((TasksImplementation) TASKS).getSubjectFirmware();
        }
    };

    /**
     * USER receives this before GOBE is assigned; GOBE is read only when disconnect is called.
     */
    private final WristbandDelegate wristbandDelegate = new WristbandDelegate() {
        @Override
        public Completable disconnect() {
            return Completable.defer(GOBE::disconnect);
        }
    };

    private final LogsDelegate logsDelegate = new LogsDelegate() {

        @Override
        public void uploadLogsIfNeeded(Context context, int logType) {
            // Uploads only when none is running and the stored flag asks for one; ignoreElements
            // drops the progress values.
            if (!isLogsUploading() && UserStorage.get().isNeedUploadLogs()) {
                // Holding the subscription in this container lets doAfterTerminate clear it once
                // the upload ends.
                CompositeDisposable dispose = new CompositeDisposable();
                dispose.add(sendLogs(context, logType)
                        .ignoreElements()
                        .doAfterTerminate(dispose::clear)
                        .subscribe(
                                () -> UserStorage.get().setNeedUploadLogs(false),
                                throwable -> {
                                }
                        ));
            }
        }

        @Override
        public void needUploadLogs() {
            // Only sets the flag; the upload waits for the next uploadLogsIfNeeded call.
            UserStorage.get().setNeedUploadLogs(true);
        }
    };
    private final HealthDataDelegate healthDataDelegate = new HealthDataDelegate() {

        @Override
        public void clearSleepCache() {
            // Guards a call that arrives before HEALTH_DATA has been assigned in the constructor.
            if (HEALTH_DATA != null)
                HealthDataInterfaceGetters.getSleepData(HEALTH_DATA).clearCache(true);
        }
    };
    /**
     * AccessProviderImpl receives this before USER is assigned; USER is read only when logout is
     * called.
     */
    private final UserDelegate userDelegate = new UserDelegate() {

        @Override
        public Completable logout() {
            return USER.logout();
        }
    };

    /**
     * Storage is set up first because UserStorage.get() is passed to the access provider built
     * next.
     */
    private SyrarenSdk(Context context, Configuration configuration) {
        DataStorage.INSTANCE.initKeyValueStore(context);
        UserStorage.init();
        DataStorage.INSTANCE.initDatabase(context);

        accessProvider = new AccessProviderImpl(UserStorage.get(), userDelegate);
        sessionClient = new SessionClient(accessProvider);
        goBeDataProvider = new GoBeDataProviderImpl();
        userProvider = new UserProvider(context, sessionClient);
        // bleTransport stays within 0 to 2 only when it is set through the Builder.
        btManager = new AndroidBluetoothManager(context, configuration.bleTransport);
        bleFactory = new AndroidBLEFactory(btManager);
        connectionScenario = new ConnectionScenario(goBeDataProvider, userProvider);
        client = new SyrarenClient(bleFactory, btManager, connectionScenario, configuration.groupMinutes);
        // Must come after the client exists, because the value is written through the client's
        // feature checker.
        setShouldCheckHBSystemEventEx2Support(configuration.shouldCheckHBSystemEventEx2Support);

        Logger.INSTANCE.addImplementation(TimberLoggerImplementation.INSTANCE);

        serverClient = new ServerClient(accessProvider, Dispatchers.getIO(), BuildConfig.LOG_ENABLED);
        serverClient.setEndpoint(configuration.baseUrl);
        // A null weightBaseUrl skips this call, so ServerClient keeps its weight endpoint
        // unchanged.
        if(configuration.weightBaseUrl != null) {
            serverClient.setWeightEndpoint(configuration.weightBaseUrl);
        }

        logsUploading = new LogsUploading(serverClient);
        ConnectionTool.init(context);

        // TASKS is built first because tasksDelegate reads it and is passed to the later facades;
        // HEALTH_DATA comes before USER, which receives healthDataDelegate.
        TASKS = Tasks.Companion.Implementation(context, client, serverClient, logsDelegate, sessionClient, configuration.syncInitialDelay, configuration.syncPeriod);
        HEALTH_DATA = HealthData.Companion.Implementation(client, tasksDelegate);
        USER = User.Companion.Implementation(context, accessProvider, client, serverClient, sessionClient, healthDataDelegate, logsDelegate, tasksDelegate, wristbandDelegate);
        GOBE = GoBe.Companion.Implementation(context, client, serverClient, sessionClient, tasksDelegate);
        ALARMS = Alarms.Companion.Implementation(client, sessionClient, tasksDelegate);

        // The same value already passed to SyrarenClient is published for getGroupMinutes.
        groupSize = configuration.groupMinutes;
        // Applies the sleep cache settings once HEALTH_DATA exists.
        HealthDataInterfaceGetters.getSleepData(HEALTH_DATA).configureCache(configuration.sleepCacheConfiguration);
    }

    /**
     * Waits for the first true from initialized and then calls get() lazily. Once init has
     * finished it emits at once; before that it waits, and it never emits if init never runs.
     */
    public static Single<SyrarenSdk> waitSdk() {
        return initialized.filter(it -> it).take(1).ignoreElements()
                .andThen(Single.defer(() -> Single.just(SyrarenSdk.get())));
    }

    public Flowable<SyrarenSessionState> observeSessionSate() {
        return sessionClient.observeSessionState();
    }

    public boolean shouldCheckHBSystemEventEx2Support() {
        // Reads the feature checker's flag; the constructor sets it from the configuration.
        return client.getFeatureChecker().getShouldCheckHBSystemEventEx2Support();
    }

    public void setShouldCheckHBSystemEventEx2Support(boolean newValue) {
        client.getFeatureChecker().setShouldCheckHBSystemEventEx2Support(newValue);
    }

    /**
     * Returns global sdk instance
     *
     * @return instance of {@link SyrarenSdk}
     * @throws IllegalStateException if sdk wasn't initialized (see {@link #init(Context)})
     */

    public static SyrarenSdk get() {
        // instance is null until an init Completable has been subscribed and has finished.
        if (instance == null) {
            throw new IllegalStateException("SyrarenSdk did not Initialize yet!");
        }
        return instance;
    }

    /**
     * Initializes SyrarenSDK with default configuration.
     *
     * @param context Application Context
     * @return {@link Completable}
     */
    public static Completable init(Context context) {
        return init(context, Configuration.DEFAULT);
    }

    /**
     * Initializes SyrarenSDK with custom configuration
     *
     * @param context       Application Context
     * @param configuration - configuration that would be applied to initialization
     * @return {@link Completable}
     */
    public static Completable init(Context context, Configuration configuration) {
        // Nothing runs until the Completable is subscribed. After the first success the null check
        // makes later subscriptions do nothing. If the constructor throws, instance stays null and
        // the Completable fails.
        return Completable.fromAction(() -> {
            if (instance == null) {
                // The trees are planted before construction so that logging during construction is
                // captured.
                Timber.plant(new SyrarenSDKDebugTree());
                Timber.plant(new SyrarenSDKDBTree(context));
                instance = new SyrarenSdk(context, configuration);
                OldDataChecker.tryToRetrieveOldAccess(context);
                // Published only after construction and the old-access check, so waitSdk never
                // returns an instance that is still being built.
                initialized.onNext(true);
            }
        }).subscribeOn(SdkConfiguration.DEFAULT.getDataScheduler());
    }

    public void addAddLogsStrategy(AdditionalLogFilesStrategy... addLogsStrategy) throws NullPointerException {
        // The whole array is checked before anything is added, so one null element leaves the set
        // unchanged.
        if (addLogsStrategy == null) {
            throw new NullPointerException("Strategy cannot be null");
        }
        for (final AdditionalLogFilesStrategy strategy : addLogsStrategy) {
            if (strategy == null) {
                throw new NullPointerException("Strategy cannot be null");
            }
        }
        synchronized (addLogsStrategies) {
            Timber.d("Add strategies: %s", Arrays.toString(addLogsStrategy));
            Collections.addAll(addLogsStrategies, addLogsStrategy);
        }
    }

    public void removeAddLogsStrategy(AdditionalLogFilesStrategy addLogsStrategy) throws NullPointerException, IllegalArgumentException {
        if (addLogsStrategy == null) {
            throw new NullPointerException("Strategy cannot be null");
        }
        synchronized (addLogsStrategies) {
            // remove returns false when the strategy is absent; that case becomes an
            // IllegalArgumentException.
            if (!addLogsStrategies.remove(addLogsStrategy)) {
                throw new IllegalArgumentException("There is no such strategy: " + addLogsStrategy);
            }
        }
    }

    public void clearAddLogsStrategy() {
        synchronized (addLogsStrategies) {
            addLogsStrategies.clear();
        }
    }

    public Flowable<Integer> sendLogs(Context context, int logType) {
        // Passes the strategy set itself, without taking its lock here.
        return logsUploading.sendLogs(context, logType, addLogsStrategies);
    }

    public boolean isLogsUploading() {
        return logsUploading.isUploading();
    }

    public int getGroupMinutes() {
        // Static value from the most recent construction, or the build default if the SDK was
        // never built.
        return groupSize;
    }

    // #Configuration .............................................................................

    public static class Configuration {
        /**
         * Used by init(Context); Builder(DEFAULT) copies it, so builder setters leave DEFAULT
         * unchanged.
         */
        public static final Configuration DEFAULT = new Configuration();
        private String baseUrl = BuildConfig.ENDPOINT;
        private String weightBaseUrl = BuildConfig.WEIGHT_ENDPOINT;
        private int groupMinutes = BuildConfig.SYNC_GROUP_SIZE;
        private long syncInitialDelay = 0;
        private long syncPeriod = SdkConfiguration.DELAY_SYNC_TASK;
        private SleepCacheConfiguration sleepCacheConfiguration = new SleepCacheConfiguration();

        private boolean shouldCheckHBSystemEventEx2Support = false;
        /**
         * 0 unless Builder.setBleTransport stores 1 or 2.
         */
        private int bleTransport = 0;

        private Configuration() {
        }

        /**
         * Shallow copy: the copy and the original share the same sleepCacheConfiguration object.
         */
        private Configuration(Configuration configuration) {
            this.baseUrl = configuration.baseUrl;
            this.weightBaseUrl = configuration.weightBaseUrl;
            this.groupMinutes = configuration.groupMinutes;
            this.syncInitialDelay = configuration.syncInitialDelay;
            this.syncPeriod = configuration.syncPeriod;
            this.sleepCacheConfiguration = configuration.sleepCacheConfiguration;
            this.shouldCheckHBSystemEventEx2Support = configuration.shouldCheckHBSystemEventEx2Support;
            this.bleTransport = configuration.bleTransport;
        }

        public static class Builder {
            private final Configuration configuration;

            /**
             * Starts from the build defaults, not from DEFAULT.
             */
            public Builder() {
                configuration = new Configuration();
            }

            public Builder(Configuration oldConfiguration) {
                // Copies the given configuration, so setters here do not change it.
                configuration = new Configuration(oldConfiguration);
            }

            public Builder setShouldCheckHBSystemEventEx2Support(boolean newValue) {
                configuration.shouldCheckHBSystemEventEx2Support = newValue;

                return this;
            }

            public Builder setBaseUrl(String baseUrl) {
                configuration.baseUrl = baseUrl;
                return this;
            }

            public Builder setWeightBaseUrl(String weightBaseUrl) {
                configuration.weightBaseUrl = weightBaseUrl;
                return this;
            }

            public Builder setGroupMinutes(int groupMinutes) {
                configuration.groupMinutes = groupMinutes;
                return this;
            }

            public Builder setSyncInitialDelay(long initialDelay) {
                configuration.syncInitialDelay = initialDelay;
                return this;
            }

            public Builder setSyncPeriod(long period) {
                configuration.syncPeriod = period;
                return this;
            }

            public Builder setSleepCacheConfiguration(SleepCacheConfiguration sleepCacheConfiguration) {
                this.configuration.sleepCacheConfiguration = sleepCacheConfiguration;
                return this;
            }

            /**
             * Sets the BLE transport type, from 0 to 2.
             * Values outside this range fall back to 0.
             * @param bleTransport BLE transport type
             * @return {@link Builder}
             */
            public Builder setBleTransport(int bleTransport) {
                if (bleTransport < 0 || bleTransport > 2){
                    configuration.bleTransport = 0;
                } else {
                    configuration.bleTransport = bleTransport;
                }

                return this;
            }

            public Configuration build() {
                // Returns the builder's own instance, so setter calls made after build still
                // change the configuration already returned.
                return configuration;
            }
        }
    }
}
