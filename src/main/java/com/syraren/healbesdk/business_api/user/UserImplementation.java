/*
 * Implements the SDK's user operations: login, registration, password reset and logout,
 * session-state resolution, profile and avatar updates, wristband locale sync, client tokens and
 * email confirmation. Each operation is returned as an RxJava stream that runs on the SDK data
 * scheduler. Server calls go through ServerClient services wrapped by the *RxKt helpers, and each
 * response is checked by ServerWrongCodeResponseProcessor; a non-success response becomes an
 * error. Local state lives in the UserStorage singleton and in the DataStorage database, while the
 * access id in AccessProvider decides whether anyone is authorized. Most flows end in
 * checkUserState, which derives a SyrarenSessionState from the stored user and the access id,
 * stores it in SessionClient and starts background tasks when the user is valid.
 */
package com.syraren.healbesdk.business_api.user;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.syraren.healbesdk.business_api.HealthDataDelegate;
import com.syraren.healbesdk.business_api.LogsDelegate;
import com.syraren.healbesdk.business_api.SdkConfiguration;
import com.syraren.healbesdk.business_api.SessionClient;
import com.syraren.healbesdk.business_api.TasksDelegate;
import com.syraren.healbesdk.business_api.WristbandDelegate;
import com.syraren.healbesdk.business_api.converters.AlarmConverter;
import com.syraren.healbesdk.business_api.converters.SyrarenUserConverter;
import com.syraren.healbesdk.business_api.converters.tools.ShortSummaryConverter;
import com.syraren.healbesdk.business_api.exceptions.UserSessionWrongStateException;
import com.syraren.healbesdk.business_api.tools.ConnectionTool;
import com.syraren.healbesdk.business_api.tools.ValidatorTool;
import com.syraren.healbesdk.business_api.user.data.AuthData;
import com.syraren.healbesdk.business_api.user.data.BodyMeasurements;
import com.syraren.healbesdk.business_api.user.data.SyrarenSessionState;
import com.syraren.healbesdk.business_api.user.data.SyrarenUser;
import com.syraren.healbesdk.business_api.user_storage.UserStorage;
import com.syraren.healbesdk.business_api.util.AlarmsUtils;
import com.syraren.healbesdk.data_api.DataStorage;
import com.syraren.healbesdk.device_api.ClientState;
import com.syraren.healbesdk.device_api.SyrarenClient;
import com.syraren.healbesdk.serverApi.AccessProvider;
import com.syraren.healbesdk.serverApi.FileReadableStream;
import com.syraren.healbesdk.serverApi.ServerClient;
import com.syraren.healbesdk.serverApi.StatusResponse;
import com.syraren.healbesdk.serverApi.devices.entity.PhoneNetwork;
import com.syraren.healbesdk.serverApi.exceptions.ServerWrongCodeResponseProcessor;
import com.syraren.healbesdk.serverApi.periodicData.entity.EventNetwork;
import com.syraren.healbesdk.serverApi.rxjava2.AvatarServiceRxKt;
import com.syraren.healbesdk.serverApi.rxjava2.DataServiceRxKt;
import com.syraren.healbesdk.serverApi.rxjava2.DeviceServiceRxKt;
import com.syraren.healbesdk.serverApi.rxjava2.UserServiceRxKt;
import com.syraren.healbesdk.serverApi.user.UserAuthResponse;
import com.syraren.healbesdk.serverApi.user.UserAuthResponseKt;
import com.syraren.healbesdk.serverApi.user.UserService;
import com.syraren.healbesdk.serverApi.user.entity.Token;
import com.syraren.healbesdk.serverApi.user.entity.Tokens;
import com.syraren.healbesdk.serverApi.user.entity.UserIntegrationsNetwork;
import com.syraren.healbesdk.serverApi.user.entity.UserPhoneNetwork;
import com.syraren.healbesdk.utils.dateutil.DateExt;
import com.syraren.healbesdk.utils.dateutil.DateUtil;
import com.syraren.healbesdk.utils.dateutil.TimestampExt;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import kotlin.Pair;
import kotlin.Triple;

import timber.log.Timber;

/**
 * Implementation of User
 */
class UserImplementation implements User {

    /**
     * Used to read this app's package info, to delete the database, to build wristband locale
     * settings and to upload logs.
     */
    private final Context context;
    /**
     * Holds the access id. An empty id makes checkUserState report USER_NOT_AUTHORIZED. Login and
     * register save it only after the user data is stored, and logout clears it.
     */
    private final AccessProvider accessProvider;
    /**
     * Wristband client. updateUser pushes changes to the band only when its last synced state is
     * READY, and updateLocaleSettings sends through its API service.
     */
    private final SyrarenClient client;

    /**
     * Source of the user, avatar, data and device services used for every server request here.
     */
    private final ServerClient serverClient;

    /**
     * Holds the current session state, which is read and written throughout this class.
     */
    private final SessionClient sessionClient;

    /**
     * Used only by logout, to clear the sleep cache.
     */
    private final HealthDataDelegate healthDataDelegate;
    /**
     * Passed into the server-merge step and asked to upload logs after a successful merge.
     */
    private final LogsDelegate logsDelegate;

    /**
     * checkUserState starts these tasks whenever the state is valid; logout stops them and clears
     * their states.
     */
    private final TasksDelegate tasksDelegate;
    /**
     * Disconnected on logout when the user was valid.
     */
    private final WristbandDelegate wristbandDelegate;

    /**
     * Turns an old-user/new-user pair into wristband updates for updateUser.
     */
    private final UserWristbandUpdateManager userWristbandUpdateManager;

    UserImplementation(Context context,
                       AccessProvider accessProvider,
                       SyrarenClient client,
                       ServerClient serverClient,
                       SessionClient sessionClient,
                       HealthDataDelegate healthDataDelegate,
                       LogsDelegate logsDelegate,
                       TasksDelegate tasksDelegate,
                       WristbandDelegate wristbandDelegate) {
        this.context = context;
        this.accessProvider = accessProvider;
        this.client = client;
        this.serverClient = serverClient;
        this.sessionClient = sessionClient;
        this.healthDataDelegate = healthDataDelegate;
        this.logsDelegate = logsDelegate;
        this.tasksDelegate = tasksDelegate;
        this.wristbandDelegate = wristbandDelegate;
        // Built with the same client, tasks delegate and UserStorage singleton that this class
        // uses, so both act on the same user and band.
        this.userWristbandUpdateManager = new UserWristbandUpdateManager(context, client, tasksDelegate, UserStorage.get());
    }

    @Override
    public Completable isUserValid() {
        // The state is passed to Single.just when isUserValid is called, not on subscribe. The
        // error path reads the state again while the chain runs. The method completes only when
        // the state reports a valid user.
        return Single.just(sessionClient.getSessionState())
                .map(SyrarenSessionState::isUserValid)
                .flatMapCompletable(status -> status
                        ? Completable.complete()
                        : Completable.error(new UserSessionWrongStateException(sessionClient.getSessionState())))
                .observeOn(SdkConfiguration.DEFAULT.getDataScheduler());
    }


    /**
     * Prepare data from last session
     * This method checks user session and state
     * <p>
     * Initial call for sdk
     * must be called every time as initialization
     *
     * @return session state
     */
    @Override
    public Single<SyrarenSessionState> prepareSession() {
        // Deferred, so hasAccessId is checked on each subscription. With an access id, the user is
        // refreshed from the server or from local data, then the phone description is pushed, and
        // the resolved state is emitted. updateDeviceInfo swallows its errors, so a failed phone
        // upload never fails preparation. Without an access id, the state is set to
        // USER_NOT_AUTHORIZED.
        return Single.defer(() -> Single.just(sessionClient.hasAccessId()))
                .subscribeOn(SdkConfiguration.DEFAULT.getDataScheduler())
                .flatMap(isSessionExists -> {
                    if (isSessionExists) {
                        //fetch user info from local + server
                        //and do other stuff with local + server data states
                        return loadUserFromServerAndSaveIt()
                                .observeOn(SdkConfiguration.DEFAULT.getDataScheduler())
                                .flatMap(state -> updateDeviceInfo().toSingleDefault(state));
                    } else
                        return Single.just(sessionClient.setSessionState(SyrarenSessionState.USER_NOT_AUTHORIZED));
                });
    }

    @Override
    public Single<SyrarenSessionState> login(String eMail, String password) {
        // The whole chain is deferred, so each subscription sends its own auth request with these
        // credentials.
        return Single.defer(() ->
                UserServiceRxKt.authUser(serverClient.getUserService(),
                        eMail, password, SdkConfiguration.DEFAULT.getDataDispatcher())
                        .subscribeOn(SdkConfiguration.DEFAULT.getDataScheduler())
                        .flatMap(userResponseData -> {
                            // Only a successful response stores anything; otherwise the access id
                            // and local data stay as they were.
                            if (ServerWrongCodeResponseProcessor.INSTANCE.isSuccess(userResponseData)) {
                                // Order matters: wipe data if a different account logs in, save
                                // the user, replace the stored alarms with the server's, save the
                                // access id, save integrations, push the phone description, and
                                // then resolve the state. If the response has no user info,
                                // modules or alarms, the filter leaves the Maybe empty and the
                                // alarm table is untouched. If alarm conversion fails, the pair
                                // becomes version 0 with an empty list, so the table is cleared
                                // and the version is set to 0.
                                return wipeIfNewUser(userResponseData)
                                        .toSingleDefault(userResponseData)
                                        .onErrorReturnItem(userResponseData)
                                        .map(SyrarenUserConverter::fromNetworkResponse)
                                        .flatMapCompletable(user -> UserStorage.get().saveUserWithoutSettingFlag(user))
                                        .observeOn(SdkConfiguration.DEFAULT.getDataScheduler())
                                        .andThen(
                                                Single.just(userResponseData)
                                                        .filter(response ->
                                                                response.getUserInfo() != null
                                                                        && response.getUserInfo().getModules() != null
                                                                        && response.getUserInfo().getModules().getAlarms() != null)
                                                        .map(response -> response.getUserInfo().getModules().getAlarms())
                                                        .map(alarm -> new Pair<>(AlarmConverter.INSTANCE.alarmsVersionFromNetwork(alarm),
                                                                AlarmConverter.INSTANCE.fromNetwork(alarm)))
                                                        .onErrorReturnItem(new Pair<>(0L, new ArrayList<>()))
                                                        .flatMap(pair -> AlarmsUtils
                                                                .fixIds(new ArrayList<>(), pair.getSecond())
                                                                .map(alarmDataList -> new Pair<>(pair.getFirst(), alarmDataList))
                                                                .toMaybe())
                                                        .flatMapCompletable(pair -> DataStorage.getDb().alarmDao()
                                                                .clearAndAddAll(pair.getSecond())
                                                                .andThen(UserStorage.get().setAlarmsVersions(pair.getFirst()))))
                                        .andThen(Completable.fromAction(() -> accessProvider.saveAccessId(userResponseData)))
                                        .andThen(Completable.fromAction(() -> UserStorage.get().saveIntegrationsData(userResponseData.getIntegrations())))
                                        .andThen(updateDeviceInfo())
                                        .andThen(checkUserState());
                            } else {
                                // Turns the non-success response codes into a server exception for
                                // the subscriber.
                                return Single.error(ServerWrongCodeResponseProcessor.INSTANCE
                                        .generateServerException(userResponseData));
                            }
                        })
                        .observeOn(SdkConfiguration.DEFAULT.getDataScheduler())
        );
    }

    private Completable wipeIfNewUser(UserAuthResponse networkUser) {
        return Completable.defer(() -> UserStorage.get().getUser()
                .observeOn(SdkConfiguration.DEFAULT.getDataScheduler())
                .flatMapCompletable(user ->
                        !TextUtils.isEmpty(user.getUserConfig().getUserEmail())
                                && networkUser.getUserInfo() != null
                                && !user.getUserConfig().getUserEmail().equalsIgnoreCase(networkUser.getUserInfo().getEmail())
                                ? DataStorage.INSTANCE.deleteDatabase(context).andThen(UserStorage.get().wipeAll())
                                : Completable.complete()
                )
                .doOnError(Timber::e)
                .onErrorComplete()
        );
    }

    /**
     * Follows the same order as login but imports no alarms. A failed wipe step is not replaced
     * here, although wipeIfNewUser already completes on error.
     */
    @Override
    public Single<SyrarenSessionState> register(String eMail, String password) {
        // Fetched when register is called, not on subscribe, because this chain is not deferred.
        final UserService service = serverClient.getUserService();

        return UserServiceRxKt
                .registerUser(service, eMail, password, SdkConfiguration.DEFAULT.getDataDispatcher())
                .subscribeOn(SdkConfiguration.DEFAULT.getDataScheduler())
                .flatMap(userAuthResponse -> {
                    if (ServerWrongCodeResponseProcessor.INSTANCE.isSuccess(userAuthResponse)) {
                        return wipeIfNewUser(userAuthResponse)
                                .toSingleDefault(userAuthResponse)
                                .map(SyrarenUserConverter::fromNetworkResponse)
                                .flatMapCompletable(user -> UserStorage.get().saveUserWithoutSettingFlag(user))
                                .observeOn(SdkConfiguration.DEFAULT.getDataScheduler())
                                .andThen(Completable.fromAction(() -> accessProvider.saveAccessId(userAuthResponse)))
                                .andThen(Completable.fromAction(() -> UserStorage.get().saveIntegrationsData(userAuthResponse.getIntegrations())))
                                .andThen(updateDeviceInfo())
                                .andThen(checkUserState());
                    } else {
                        // A non-success registration stores nothing and surfaces the server error.
                        return Single.error(ServerWrongCodeResponseProcessor.INSTANCE.generateServerException(userAuthResponse));
                    }
                })
                .observeOn(SdkConfiguration.DEFAULT.getDataScheduler());
    }

    /**
     * Sends the email together with the phone description (brand, stored tokens, OS name, Android
     * version and model), so the server receives this device's tokens as well.
     */
    @Override
    public Completable resetPassword(String email) {
        UserService service = serverClient.getUserService();
        // Built when resetPassword is called, so it carries the tokens stored at that moment.
        UserPhoneNetwork userPhoneNetwork = getUserPhoneParams();
        return UserServiceRxKt.resetPassword(service, email, userPhoneNetwork, SdkConfiguration.DEFAULT.getDataDispatcher())
                .subscribeOn(SdkConfiguration.DEFAULT.getDataScheduler())
                .flatMapCompletable(response -> {
                    // Completes on a success code; any other code becomes a server exception.
                    if (ServerWrongCodeResponseProcessor.INSTANCE.isSuccess(response)) {
                        return Completable.complete();
                    } else {
                        return Completable.error(ServerWrongCodeResponseProcessor.INSTANCE.generateServerException(response));
                    }
                })
                .subscribeOn(SdkConfiguration.DEFAULT.getDataScheduler());
    }

    @Override
    public Completable logout() {
        // Stays a no-op when the user is not valid, so logout then only clears the access id and
        // the state.
        Completable preparations = Completable.complete();

        // Checked when logout is called. When true, the tasks are stopped, task states are
        // cleared, the band is disconnected and the sleep cache is cleared, in that order. Any
        // failure ends the chain before the access id is cleared.
        if (sessionClient.isUserValid()) {
            preparations = tasksDelegate.stopTasks()
                    .andThen(tasksDelegate.clearTasksStates())
                    .andThen(wristbandDelegate.disconnect())
                    .andThen(Completable.fromAction(healthDataDelegate::clearSleepCache));
        }

        // Clearing the access id and setting USER_NOT_AUTHORIZED come last, after the preparations
        // finish.
        return preparations
                .subscribeOn(SdkConfiguration.DEFAULT.getDataScheduler())
                .observeOn(SdkConfiguration.DEFAULT.getDataScheduler())
                .andThen(Completable.fromAction(accessProvider::clearAccessId))
                .andThen(Completable.fromAction(() -> sessionClient.setSessionState(SyrarenSessionState.USER_NOT_AUTHORIZED)));
    }

    @Override
    public Single<AuthData> getAuthData() {
        // Deferred, so the stored auth data is read on subscribe rather than at call time.
        return Single.defer(() -> Single.just(UserStorage.get().getAuthData()))
                .subscribeOn(SdkConfiguration.DEFAULT.getDataScheduler());
    }

    @Override
    public Single<String> getUserEmail() {
        // Reads the stored email without checking the session state, unlike getUser.
        return UserStorage.get().getUser()
                .observeOn(SdkConfiguration.DEFAULT.getDataScheduler())
                .map(user -> user.getUserConfig().getUserEmail())
                .subscribeOn(SdkConfiguration.DEFAULT.getDataScheduler());

    }

    @Override
    public Single<SyrarenUser> getUser() {
        // The session state is checked when getUser is called. A state that is not operable gives
        // UserSessionWrongStateException instead of reading storage.
        return SyrarenSessionState.isUserOperable(sessionClient.getSessionState())
                ? UserStorage.get().getUser().observeOn(SdkConfiguration.DEFAULT.getDataScheduler())
                : Single.error(new UserSessionWrongStateException(sessionClient.getSessionState()));
    }

    @Override
    public Flowable<SyrarenUser> observeUser() {
        // The state is checked once on subscribe. After that, stored-user emissions pass through
        // as long as they differ from the previous one, using SyrarenUser equality.
        return Flowable.defer(() -> Flowable.just(sessionClient.getSessionState()))
                .flatMap(state -> SyrarenSessionState.isUserOperable(state)
                        ? UserStorage.get().observeUser().distinctUntilChanged()
                        : Flowable.error(new UserSessionWrongStateException(state)))
                .observeOn(SdkConfiguration.DEFAULT.getDataScheduler());
    }

    @Override
    public Single<SyrarenSessionState> updateUser(SyrarenUser syrarenUser) {
        // Requires an operable session. The currently stored user is paired with the new one
        // before saving, so the update manager can compare old and new values.
        return sessionClient.userOperable()
                .andThen(Single.zip(UserStorage.get().getUser(), Single.just(syrarenUser), Pair::new))
                .observeOn(SdkConfiguration.DEFAULT.getDataScheduler())
                .flatMap(pair -> UserStorage.get()
                        .saveUser(pair.getSecond())
                        .toSingleDefault(pair))
                .observeOn(SdkConfiguration.DEFAULT.getDataScheduler())
                .filter(__ -> client.lastStateSync() == ClientState.READY)
                .flatMapCompletable(pairChanges ->
                        userWristbandUpdateManager.updateRx(pairChanges.getFirst(), pairChanges.getSecond()))
                .observeOn(SdkConfiguration.DEFAULT.getDataScheduler())
                .andThen(checkUserState());

    }

    /**
     * Uploads the file and, on a success code, stores the returned URL as the user's photo URL,
     * then emits that URL.
     */
    @Override
    public Single<String> updateAvatar(String path) {
        // Created at call time; the upload stream is opened inside defer, on each subscription.
        final File avatar = new File(path);

        return Single.defer(() -> AvatarServiceRxKt.uploadAvatar(serverClient.getAvatarService(),
                new FileReadableStream(avatar),
                avatar.getName(), SdkConfiguration.DEFAULT.getDataDispatcher()))
                .subscribeOn(SdkConfiguration.DEFAULT.getDataScheduler())
                .flatMap(avatarUrl -> {
                    if (ServerWrongCodeResponseProcessor.INSTANCE.isSuccess(avatarUrl)) {
                        return updateAvatarLocally(avatarUrl.getAvatarUrl());
                    } else {
                        return Single.error(ServerWrongCodeResponseProcessor.INSTANCE.generateServerException(avatarUrl));
                    }
                })
                .observeOn(SdkConfiguration.DEFAULT.getDataScheduler());

    }

    @Override
    public Completable deleteAvatar() {
        // The local photo URL is cleared before the server is asked to delete the avatar, so a
        // server failure still leaves the local URL empty.
        return updateAvatarLocally("")
                .observeOn(SdkConfiguration.DEFAULT.getDataScheduler())
                .flatMap(__ -> AvatarServiceRxKt.deleteAvatar(serverClient.getAvatarService(),
                        SdkConfiguration.DEFAULT.getDataDispatcher()))
                .flatMapCompletable(response -> {
                    // Completes on a success code; any other code becomes a server exception.
                    if (ServerWrongCodeResponseProcessor.INSTANCE.isSuccess(response)) {
                        return Completable.complete();
                    } else {
                        return Completable.error(ServerWrongCodeResponseProcessor.INSTANCE.generateServerException(response));
                    }
                });
    }

    @Override
    public SyrarenSessionState getSessionState() {
        return sessionClient.getSessionState();
    }

    @Override
    public Completable updateLocaleSettings() {
        // Converts the stored user, with the context, into wristband locale settings and sends
        // them through the band API. The band's reply is dropped.
        return UserStorage.get().getUser()
                .observeOn(SdkConfiguration.DEFAULT.getDataScheduler())
                .flatMap(user -> client.getApiService().setLocaleSettings(SyrarenUserConverter.toWristbandLocaleSettings(user, context)))
                .ignoreElement();
    }

    @Override
    public Flowable<SyrarenSessionState> observeSessionState() {
        // Delegates directly; the emissions are whatever SessionClient publishes as its state
        // changes.
        return sessionClient.observeSessionState();
    }

    private Single<String> updateAvatarLocally(String url) {
        // Sets the photo URL on the user read from storage and saves that object back, then emits
        // the URL it was given. An empty string is used to clear the photo.
        return Single.zip(UserStorage.get().getUser(), Single.just(url), (u, url1) -> {
            u.setPhotoURL(url1);
            return u;
        })
                .flatMapCompletable(u -> UserStorage.get().saveUser(u))
                .toSingleDefault(url);
    }

    /**
     * Reads the server-synced marker first. Offline, the state is resolved from local data only.
     */
    private Single<SyrarenSessionState> loadUserFromServerAndSaveIt() {

        return UserStorage.get().getUserServerSynced()
                .observeOn(SdkConfiguration.DEFAULT.getDataScheduler())
                .flatMap(isServerSynced -> {

                    if (ConnectionTool.isConnected()) {

                        // A failed request is replaced with a response whose code list holds -1,
                        // so network errors take the local-state branch below.
                        return UserServiceRxKt.loadUserInfo(
                                serverClient.getUserService(),
                                SdkConfiguration.DEFAULT.getDataDispatcher())
                                .onErrorReturnItem(createFakeErrorUserState())
                                .flatMap(data -> {

                                    // -1: network error, 0: success
                                    if (data.getResponseCode().contains(-1) || isServerSynced >= 0) {
                                        // Also reached when the marker is 0 or higher: then even a
                                        // successful server response is not merged and local data
                                        // decides the state.
                                        return checkUserState();
                                    } else if (data.getResponseCode().contains(0)) {

                                        // Reached for code 0 with a negative marker. The stored
                                        // alarms, user and alarm versions are merged with the
                                        // server response, the marker is passed along, logs are
                                        // uploaded if needed, and then the state is resolved
                                        // again.
                                        return ensureRegisterDate(data)
                                                .flatMap(userResponseData -> Single.zip(
                                                        DataStorage.getDb().alarmDao().all(),
                                                        UserStorage.get().getUser().observeOn(SdkConfiguration.DEFAULT.getDataScheduler()),
                                                        UserStorage.get().getAlarmsVersions().observeOn(SdkConfiguration.DEFAULT.getDataScheduler()),
                                                        Triple::new)
                                                        .flatMap(triple -> {
                                                            return UpdateUserFromServerResponse.updateUserFromServerResponse(
                                                                    triple.getSecond(),
                                                                    triple.getFirst(),
                                                                    triple.getThird(),
                                                                    isServerSynced,
                                                                    userResponseData,
                                                                    logsDelegate);

                                                        })
                                                        .observeOn(SdkConfiguration.DEFAULT.getDataScheduler())
                                                        .ignoreElement()
                                                        .andThen(Completable.fromAction(() -> logsDelegate.uploadLogsIfNeeded(context, 2)))
                                                        .andThen(Single.defer(this::checkUserState)));

                                    } else {
                                        // Any code list holding neither -1 nor 0 marks the session
                                        // as not authorized, while the access id is left in place.
                                        return Single.just(sessionClient.setSessionState(SyrarenSessionState.USER_NOT_AUTHORIZED));
                                    }
                                });
                    } else {
                        return checkUserState();
                    }

                });
    }

    /**
     * Mutates the given response in place and emits it. When a register date is present, it is
     * returned unchanged.
     */
    private Single<UserAuthResponse> ensureRegisterDate(UserAuthResponse userResponseData) {
        if (userResponseData.getRegisterDate() == null) {
            // no register date from the server: take it from the oldest short summary record,
            // or use the current date if there is none

            return DataServiceRxKt.loadShortSummary(serverClient.getDataService(), null, null, null, 1L, null,
                    SdkConfiguration.DEFAULT.getDataDispatcher())
                    .map(ShortSummaryConverter.INSTANCE::responseToData)
                    .onErrorReturnItem(new ArrayList<>())
                    .map(list -> list.size() == 0 ? DateUtil.getCurrentDate() : TimestampExt.getDate(list.get(0).getRecordTimestamp()))
                    .map(date -> {
                        userResponseData.setRegisterDate(DateExt.getTimestamp(date));
                        return userResponseData;
                    });
        } else
            return Single.just(userResponseData);
    }

    /**
     * Builds a status response whose code list is just -1, with zero for the other two values.
     * loadUserFromServerAndSaveIt checks for -1 and then falls back to local data.
     */
    private UserAuthResponse createFakeErrorUserState() {
        final StatusResponse networkSideErrorResponse = new StatusResponse(new ArrayList<Integer>() {{
            add(-1);
        }}, 0L, 0);
        return UserAuthResponseKt.toUserAuthResponseData(networkSideErrorResponse);
    }

    private Single<SyrarenSessionState> checkUserState() {
        // Rules are checked in priority order. For example, a user with a valid name, birth date,
        // sex and country but an invalid weight gets NEED_TO_FILL_PARAMS, provided the access id
        // is non-empty.
        return UserStorage.get().getUser()
                .observeOn(SdkConfiguration.DEFAULT.getDataScheduler())
                .flatMap(u -> {
                    // An empty access id wins over everything else, whatever the stored user
                    // holds.
                    if (TextUtils.isEmpty(accessProvider.getAccessId())) {
                        sessionClient.setSessionState(SyrarenSessionState.USER_NOT_AUTHORIZED);
                    } else {
                        if (personalNotFilled(u)) {
                            sessionClient.setSessionState(SyrarenSessionState.NEED_TO_FILL_PERSONAL);
                        } else if (paramsNotFilled(u)) {
                            sessionClient.setSessionState(SyrarenSessionState.NEED_TO_FILL_PARAMS);
                        } else {
                            // Once both checks pass, the first-connection flag alone separates an
                            // old user from a new one.
                            if (u.getUserConfig().isPassedFirstConnection()) {
                                sessionClient.setSessionState(SyrarenSessionState.VALID_OLD_USER);
                            } else {
                                sessionClient.setSessionState(SyrarenSessionState.VALID_NEW_USER);
                            }
                        }
                    }

                    Timber.tag("SyrarenSessionState").d(sessionClient.getSessionState().toString());

                    // Fire-and-forget: tasks are started on every resolution that ends valid.
                    // Errors are only logged, and the subscription is not kept, so it cannot be
                    // disposed here.
                    if (sessionClient.isUserValid()) {
                        tasksDelegate.startTasks().subscribe(() -> { }, e -> {
                            log(e, e.getMessage());
                        });
                    }
                    // Emits the state as SessionClient now reports it, after the set above.
                    return Single.just(sessionClient.getSessionState());
                });
    }

    private Completable updateDeviceInfo() {
        // Deferred, so the phone description, including the stored tokens, is read on subscribe. A
        // NameNotFoundException from getPhoneParams becomes a stream error. Errors are logged and
        // turned into completion, so callers can chain this step without failing.
        return Single.defer(() -> Single.just(getPhoneParams()))
                .subscribeOn(SdkConfiguration.DEFAULT.getDataScheduler())
                .flatMap(phoneNetwork -> DeviceServiceRxKt.updatePhones(
                        serverClient.getDeviceService(),
                        phoneNetwork,
                        SdkConfiguration.DEFAULT.getDataDispatcher()))
                .doOnError(Timber::e)
                .ignoreElement()
                .onErrorComplete();

    }

    /**
     * True when any one of name, birth date, sex or country ISO code fails its check.
     */
    private boolean personalNotFilled(SyrarenUser u) {
        return !u.getUserName().isValid()
                || !ValidatorTool.INSTANCE.isValidBirthDate(u.getBirthDate())
                || !SyrarenUser.Companion.isValidSex(u.getSex())
                || TextUtils.isEmpty(u.getAddress().getCountryISOCode());
    }

    /**
     * True when either weight in kilograms or height in centimetres fails its BodyMeasurements
     * check.
     */
    private boolean paramsNotFilled(SyrarenUser u) {
        return !BodyMeasurements.validateWeight(u.getBodyMeasurements().getWeightKG())
                || !BodyMeasurements.validateHeight(u.getBodyMeasurements().getHeightCM());
    }

    private UserPhoneNetwork getUserPhoneParams() throws SecurityException {
        // Arguments are, in order, brand, stored tokens, the fixed OS name "Android", the version
        // string, and model.
        return new UserPhoneNetwork(
                Build.BRAND,
                new Tokens(UserStorage.get().getTokens()),
                "Android",
                getAndroidVersion(),
                Build.MODEL);
    }

    private PhoneNetwork getPhoneParams() throws SecurityException, PackageManager.NameNotFoundException {
        final UserPhoneNetwork userPhoneNetwork = getUserPhoneParams();

        PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);

        // API 28 and later report the long version code; older versions use the int field.
        long versionCode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                ? pInfo.getLongVersionCode()
                : pInfo.versionCode;

        // The result is versionName, a dot, and the code: for example "2.3" with code 45 gives
        // "2.3.45". A null versionName is formatted as "null".
        String appVersion = String.format("%s.%s", pInfo.versionName, versionCode);

        return new PhoneNetwork(userPhoneNetwork, appVersion);
    }

    private String getAndroidVersion() {
        // Gives the release and the SDK level, for example "9 (28)".
        return String.format(Locale.getDefault(), "%s (%d)",
                Build.VERSION.RELEASE,
                Build.VERSION.SDK_INT);
    }

    private void log(Throwable throwable, String message, Object... args) {
        Timber.e(throwable, message, args);
    }

    // Client Tokens

    @Override
    public Completable addToken(Token token) {
        // The operable check runs on subscribe. The token is appended to the list read through
        // getAllTokens without looking for an equal token already stored, then the list is saved
        // and sent.
        return Single.defer(() -> Single.just(SyrarenSessionState.isUserOperable(sessionClient.getSessionState())))
                .subscribeOn(SdkConfiguration.DEFAULT.getDataScheduler())
                .flatMapCompletable(isOperable -> {
                    if (isOperable) {
                        final List<Token> tokens = getAllTokens().blockingGet();
                        tokens.add(token);
                        // Save all tokens to storage
                        UserStorage.get().saveTokens(tokens);
                        return sendTokens();
                    } else
                        return Completable.error(new UserSessionWrongStateException(sessionClient.getSessionState()));
                });
    }

    @Override
    public Single<Boolean> removeTokensByType(String type) {
        // Removes every token whose type equals the given one, saves the list whether or not
        // anything matched, and emits true when at least one token was removed. With no match it
        // emits false and makes no request.
        return Single.defer(() -> Single.just(SyrarenSessionState.isUserOperable(sessionClient.getSessionState())))
                .subscribeOn(SdkConfiguration.DEFAULT.getDataScheduler())
                .flatMap(isOperable -> {
                    if (isOperable) {
                        boolean removeResult = false;
                        // Delete tokens by provided type
                        final List<Token> tokens = UserStorage.get().getTokens();
                        for (Iterator<Token> iterator = tokens.iterator(); iterator.hasNext(); ) {
                            if (iterator.next().getType().equals(type)) {
                                iterator.remove();
                                removeResult = true;
                            }
                        }

                        // Save all tokens into storage
                        UserStorage.get().saveTokens(tokens);
                        // Send new tokens to server if removing is successful
                        return sendTokensIfNeeded(removeResult);
                    } else
                        return Single.error(new UserSessionWrongStateException(sessionClient.getSessionState()));
                });
    }

    @Override
    public Single<Boolean> removeToken(Token token) {
        // UserStorage reports whether the token was found and removed; only then is the new list
        // sent, and that result is emitted.
        return Single.defer(() -> Single.just(SyrarenSessionState.isUserOperable(sessionClient.getSessionState())))
                .subscribeOn(SdkConfiguration.DEFAULT.getDataScheduler())
                .flatMap(isOperable -> {
                    if (isOperable) {
                        final boolean result = UserStorage.get().removeToken(token);
                        // Send new tokens to server if removing is successful
                        return sendTokensIfNeeded(result);
                    } else
                        return Single.error(new UserSessionWrongStateException(sessionClient.getSessionState()));
                });
    }

    @Override
    public Completable removeAllTokens() {
        // Clears all stored tokens and always tries to send the now empty list.
        return Single.defer(() -> Single.just(SyrarenSessionState.isUserOperable(sessionClient.getSessionState())))
                .subscribeOn(SdkConfiguration.DEFAULT.getDataScheduler())
                .flatMapCompletable(isOperable -> {
                    if (isOperable) {
                        UserStorage.get().clearTokens();
                        return sendTokens();
                    } else
                        return Completable.error(new UserSessionWrongStateException(sessionClient.getSessionState()));
                });
    }

    @Override
    public Single<List<Token>> getTokensByType(String tokenType) {
        // Returns a new list of matching tokens in storage order; with no match, the list is
        // empty.
        return Single.defer(() -> Single.just(SyrarenSessionState.isUserOperable(sessionClient.getSessionState())))
                .subscribeOn(SdkConfiguration.DEFAULT.getDataScheduler())
                .flatMap(isOperable -> {
                    if (isOperable) {
                        final List<Token> tokens = new ArrayList<>();
                        for (Token t : UserStorage.get().getTokens())
                            if (t.getType().equals(tokenType))
                                tokens.add(t);
                        return Single.just(tokens);
                    } else
                        return Single.error(new UserSessionWrongStateException(sessionClient.getSessionState()));
                });
    }

    @Override
    public Single<List<Token>> getAllTokens() {
        // Emits the list from UserStorage as it is, after the operable check.
        return Single.defer(() -> Single.just(SyrarenSessionState.isUserOperable(sessionClient.getSessionState())))
                .subscribeOn(SdkConfiguration.DEFAULT.getDataScheduler())
                .flatMap(isOperable -> {
                    if (isOperable) {
                        return Single.just(UserStorage.get().getTokens());
                    } else
                        return Single.error(new UserSessionWrongStateException(sessionClient.getSessionState()));
                });
    }

    /**
     * Tokens travel inside the phone description, so sending them means calling updateDeviceInfo.
     * When offline this completes without sending, and nothing in this code retries later. Send
     * errors are logged and swallowed.
     */
    private Completable sendTokens() {
        return ConnectionTool.isConnected()
                ? updateDeviceInfo()
                .doOnError(error -> Timber.e(error, "addToken. Sending tokens has failed: %s", error.getMessage()))
                .onErrorComplete()
                : Completable.complete();
    }

    /**
     * Emits true whenever a send was needed, even when offline or when the send failed. Only false
     * means nothing was removed.
     */
    private Single<Boolean> sendTokensIfNeeded(boolean isSendNeeded) {
        if (isSendNeeded) {
            return Single.just(ConnectionTool.isConnected())
                    .filter(connected -> connected)
                    .flatMapCompletable(isConnected -> updateDeviceInfo())
                    .doOnError(error -> Timber.e(error, "addToken. Sending tokens has failed: %s", error.getMessage()))
                    .onErrorComplete()
                    .toSingleDefault(true);
        } else {
            return Single.just(false);
        }
    }

    // Email Token

    @Override
    public boolean hasEmailConfirmed() {
        // Exact, case-sensitive match on the integration name; an empty integrations list gives
        // false.
        for (UserIntegrationsNetwork data : UserStorage.get().getIntegrationsData()) {
            if (data.getName().equals("EmailComfirmed"))
                return true;
        }
        return false;
    }

    @Override
    public Completable resendEmailConfirmation() {
        // The session state is read on subscribe and must be operable. The single event is built
        // inside defer, so each subscription stamps the current timestamp and UTC offset. The
        // other event fields are fixed values.
        return Completable.defer(() -> Single.just(sessionClient.getSessionState())
                .flatMapCompletable(state -> {
                    if (SyrarenSessionState.isUserOperable(state)) {
                        return Single.defer(() -> {
                            EventNetwork event = new EventNetwork(
                                    0L,
                                    DateUtil.getCurrentTimestamp(),
                                    DateUtil.getUtcOffset(),
                                    1,
                                    null,
                                    "0000000000000000",
                                    2047L);
                            return DataServiceRxKt.uploadEvents(serverClient.getDataService(),
                                    Collections.singletonList(event), SdkConfiguration.DEFAULT.getDataDispatcher());
                        })
                                .flatMapCompletable(response -> {
                                    // Completes on a success code; any other code becomes a server
                                    // exception.
                                    if (ServerWrongCodeResponseProcessor.INSTANCE.isSuccess(response))
                                        return Completable.complete();
                                    else
                                        return Completable.error(ServerWrongCodeResponseProcessor.INSTANCE.generateServerException(response));
                                });

                    } else
                        return Completable.error(new UserSessionWrongStateException(state));
                }));


    }

}
