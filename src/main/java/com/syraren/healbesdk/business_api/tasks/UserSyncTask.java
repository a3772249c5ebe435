/*
 * Keeps the user profile and alarms in step with the server, running every 5 seconds after the
 * previous run. When the network is up and the session has an access id, a positive value from
 * getUserServerSynced selects an upload; zero or less selects a download, allowed at most once per
 * DOWNLOAD_DELAY. Both paths read the user, alarms and alarm versions together, apply the server
 * reply through UpdateUserFromServerResponse, and then ask LogsDelegate to upload logs.
 */
package com.syraren.healbesdk.business_api.tasks;

import android.content.Context;

import com.syraren.healbesdk.business_api.LogsDelegate;
import com.syraren.healbesdk.business_api.SdkConfiguration;
import com.syraren.healbesdk.business_api.SessionClient;
import com.syraren.healbesdk.business_api.converters.AlarmConverter;
import com.syraren.healbesdk.business_api.converters.SyrarenUserConverter;
import com.syraren.healbesdk.business_api.converters.tools.ShortSummaryConverter;
import com.syraren.healbesdk.business_api.tools.ConnectionTool;
import com.syraren.healbesdk.business_api.user.UpdateUserFromServerResponse;
import com.syraren.healbesdk.business_api.user.data.SyrarenUser;
import com.syraren.healbesdk.business_api.user_storage.UserStorage;
import com.syraren.healbesdk.data_api.DataStorage;
import com.syraren.healbesdk.data_api.db.models.Alarm;
import com.syraren.healbesdk.device_api.SyrarenClient;
import com.syraren.healbesdk.serverApi.ServerClient;
import com.syraren.healbesdk.serverApi.exceptions.ServerWrongCodeResponseProcessor;
import com.syraren.healbesdk.serverApi.rxjava2.DataServiceRxKt;
import com.syraren.healbesdk.serverApi.rxjava2.UserServiceRxKt;
import com.syraren.healbesdk.serverApi.user.UserAuthResponse;
import com.syraren.healbesdk.utils.dateutil.DateExt;
import com.syraren.healbesdk.utils.dateutil.DateUtil;
import com.syraren.healbesdk.utils.dateutil.TimestampExt;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.Single;
import io.reactivex.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;
import kotlin.Triple;

import timber.log.Timber;

class UserSyncTask extends BaseTask {

    static final int DELAY = 5 * 1000;
    private static final int DOWNLOAD_DELAY = 60; // seconds
    private final LogsDelegate logsDelegate;
    private final SessionClient sessionClient;
    private final ServerClient serverClient;
    /**
     * Holds the time of the last upload or download attempt, in DateUtil timestamp units; only the
     * download path compares against it.
     */
    private final BehaviorSubject<Long> lastSync = BehaviorSubject.create();

    UserSyncTask(Context context,
                 SyrarenClient syrarenClient,
                 ServerClient serverClient,
                 LogsDelegate logsDelegate,
                 SessionClient sessionClient) {
        super(context, syrarenClient, DELAY);
        this.logsDelegate = logsDelegate;
        this.serverClient = serverClient;
        this.sessionClient = sessionClient;
    }

    @Override
    public void start() {
        super.start();
        // Seeded only on the first start, so the first download waits a full DOWNLOAD_DELAY, and a
        // restart keeps the old value.
        if (!lastSync.hasValue()) lastSync.onNext(DateUtil.getCurrentTimestamp());
    }

    @Override
    protected Completable execute() {
        // The deferral takes a fresh connection stream each run; only its first value counts, and
        // false ends the run empty.
        return Flowable.defer(ConnectionTool::observeIsConnected)
                .subscribeOn(getScheduler())
                .firstOrError()
                .filter(b -> b)
                .flatMap(b -> UserStorage.get().getUserServerSynced().toMaybe())
                .observeOn(getScheduler())
                .flatMapCompletable(synced -> synced > 0 ? uploadUser(synced) : downloadUser(synced));
    }

    /**
     * The attempt time is recorded before the request, so even a failed upload resets the download
     * throttle. The user triple is reordered into (request body, alarm versions, user) for the
     * update step. An upload error is logged and then passed up to BaseTask.start, which logs it
     * and stops repeating.
     */
    private Completable uploadUser(long lastSynced) {
        return Single.defer(() -> Single.just(sessionClient.hasAccessId()))
                .subscribeOn(getScheduler())
                .filter(b -> b)
                .doOnSuccess(b -> lastSync.onNext(DateUtil.getCurrentTimestamp()))
                .flatMap(has -> getUser())
                .map(triple -> new Triple<>(SyrarenUserConverter.toRemoteData(triple.getFirst(), AlarmConverter.INSTANCE.toNetwork(triple.getThird(), triple.getSecond())), triple.getThird(), triple.getFirst()))
                .flatMapCompletable(triple ->
                        makeRequest(UserServiceRxKt.updateUserInfo(serverClient.getUserService(), triple.getFirst(), null, SdkConfiguration.DEFAULT.getDataDispatcher()))
                        .doOnError(e -> Timber.e(e, "Uploading user to the server failed"))
                        .flatMap(response -> UpdateUserFromServerResponse.updateUserFromServerResponse(triple.getThird(), AlarmConverter.INSTANCE.fromNetwork(triple.getFirst().getModules().getAlarms()), triple.getSecond(), lastSynced, response, logsDelegate)
                        .toMaybe())
                        .observeOn(getScheduler())
                        .flatMapCompletable(b -> sendLogs()));
    }

    /**
     * Throttle example: with lastSync at 1000, a run at 1059 stops because 59 < 60, while a run at
     * 1060 goes on and stores 1060. The -1 default from first is dropped by the time >= 0 filter.
     * The update step takes the zipped triple in its original order and passes true as an extra
     * argument, unlike the upload path.
     */
    private Completable downloadUser(long lastSynced) {
        return Single.defer(() -> Single.just(sessionClient.hasAccessId()))
                .subscribeOn(getScheduler())
                .filter(b -> b)
                .flatMap(has -> lastSync.first(-1L).toMaybe())
                .observeOn(getScheduler())
                .filter(time -> time >= 0)
                .map(time -> new Pair<>(time, (Long) DateUtil.getCurrentTimestamp()))
                .filter(pair -> pair.getSecond() != null && pair.getSecond() - pair.getFirst() >= DOWNLOAD_DELAY)
                .doOnSuccess(pair -> lastSync.onNext(pair.getSecond()))
                .flatMap(lastSyncTimePair -> getUser())
                .flatMapCompletable(triple ->
                        makeRequest(UserServiceRxKt.loadUserInfo(serverClient.getUserService(), SdkConfiguration.DEFAULT.getDataDispatcher())
                        .flatMap(this::ensureRegisterDate))
                        .observeOn(getScheduler())
                        .doOnError(e -> Timber.e(e, "Downloading user from the server failed"))
                        .flatMap(response -> UpdateUserFromServerResponse.updateUserFromServerResponse(triple.getFirst(), triple.getSecond(), triple.getThird(), lastSynced, response, logsDelegate, true)
                        .toMaybe())
                        .observeOn(getScheduler())
                        .flatMapCompletable(b -> sendLogs())
                );
    }

    /**
     * When the reply has no register date, it is set from the first record of the short-summary
     * request, or from the current date if that request fails or returns nothing; the reply object
     * is changed in place.
     */
    private Single<UserAuthResponse> ensureRegisterDate(UserAuthResponse userAuthResponseData) {
        if (userAuthResponseData.getRegisterDate() == null) {
            return DataServiceRxKt.loadShortSummary(serverClient.getDataService(), null, null, null, 1L, null, SdkConfiguration.DEFAULT.getDataDispatcher())
                    .map(ShortSummaryConverter.INSTANCE::responseToData)
                    .onErrorReturnItem(new ArrayList<>())
                    .map(shortSummaryNetworks -> {
                        if (shortSummaryNetworks.size() == 0) return DateUtil.getCurrentDate();
                        else return TimestampExt.getDate(shortSummaryNetworks.get(0).getRecordTimestamp());
                    })
                    .map(date -> {
                        userAuthResponseData.setRegisterDate(DateExt.getTimestamp(date));
                        return userAuthResponseData;
                    });
        } else {
            return Single.just(userAuthResponseData);
        }
    }

    private Completable sendLogs() {
        return Completable.fromAction(() -> logsDelegate.uploadLogsIfNeeded(getContext(), 2));
    }

    /**
     * A reply that is not a success becomes the server exception built by
     * ServerWrongCodeResponseProcessor, so later steps see only successful replies.
     */
    private Maybe<UserAuthResponse> makeRequest(Single<UserAuthResponse> loadUser) {
        return loadUser
                .observeOn(getScheduler())
                .flatMap(this::checkResponse)
                .toMaybe();
    }

    private Single<UserAuthResponse> checkResponse(UserAuthResponse coreResponse) {
        ServerWrongCodeResponseProcessor processor = ServerWrongCodeResponseProcessor.INSTANCE;
        return processor.isSuccess(coreResponse) ?
                Single.just(coreResponse) :
                Single.error(processor.generateServerException(coreResponse));

    }

    /**
     * Zips the stored user, the alarms from alarmDao().all() and the alarm versions into one
     * triple; if any of the three sources fails, the whole result fails.
     */
    private Maybe<Triple<SyrarenUser, List<Alarm>, Long>> getUser() {
        return Single.zip(
                UserStorage.get().getUser().observeOn(getScheduler()),
                DataStorage.getDb()
                        .alarmDao()
                        .all()
                        .subscribeOn(getScheduler()),
                UserStorage.get().getAlarmsVersions().observeOn(getScheduler()),
                Triple::new
        ).observeOn(getScheduler()).toMaybe();
    }
}
