/*
 * Backs a settings screen: it loads the user's unit and wrist-notification settings into the view,
 * writes each change back by reading the user record, changing it and updating it, and toggles
 * fast sync. It also drives an optional Google Fit link whose three flags (link on, sensor data
 * export, weight sync) live in local storage. Turning a Google Fit option on first asks for
 * runtime permissions, then tries a silent enable, falls back to the interactive one and stores
 * whether it worked. After these steps updateGoogleFitState redraws the Google Fit switches, and
 * analytics events mark screen entry, switch changes and finished notification-time edits.
 */
package com.syraren.healbegobe.presentation.presenters

import android.Manifest
import android.app.AlarmManager
import android.os.Build
import com.syraren.analytics.Analytics
import com.syraren.analytics.events.AnalyticsEvents
import com.syraren.googlefit.GoogleFit
import com.syraren.googlefit.exceptions.AuthException
import com.syraren.healbegobe.main.userdata.storage.SyrarenLocalStore
import com.syraren.healbegobe.main.util.PermissionsHelper
import com.syraren.healbegobe.main.util.PermissionsRequester
import com.syraren.healbegobe.presentation.presenters.base.BasePresenter
import com.syraren.healbegobe.presentation.views.SettingsView
import com.syraren.healbesdk.business_api.SyrarenSdk
import com.syraren.healbesdk.business_api.tasks.entity.ServiceInfo
import com.syraren.healbesdk.business_api.user.data.DistanceUnits
import com.syraren.healbesdk.business_api.user.data.SyrarenUser
import com.syraren.healbesdk.business_api.user.data.HeightUnits
import com.syraren.healbesdk.business_api.user.data.VolumeUnits
import com.syraren.healbesdk.business_api.user.data.WeightUnits
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import moxy.InjectViewState
import org.koin.core.component.inject
import timber.log.Timber

/**
 * Moxy's view-state injection lets the view commands below be kept and replayed to a view that
 * attaches later.
 */
@InjectViewState
class SettingsPresenter : BasePresenter<SettingsView>() {

    private val permissionsHelper: PermissionsHelper by inject()
    private val storage: SyrarenLocalStore by inject()

    /**
     * Minutes of the day for the start and end of wrist notifications, as shown in the view and
     * handed to fromBounds; the start is wrapped into 0 to 1439 when loaded, the end is taken as
     * stored.
     */
    private var notificationsStartTime = 0
    private var notificationsEndTime = 0

    /**
     * Together these track one drag of a time picker: changingStarted marks that a drag is under
     * way, and changed records whether a bound was set during it, so only a finished drag that
     * moved a bound is logged.
     */
    private var notificationIntervalChanged = false
    private var notificationIntervalChangingStarted = false

    /**
     * Reads the current user, lets userMapper change it in place, then passes the changed object
     * to updateUser; each unit and notification setter goes through here, so they all share this
     * read-modify-write chain.
     */
    @Synchronized
    private fun saveData(userMapper: (SyrarenUser) -> Unit) {
        val userSave = SyrarenSdk.get().USER.getUser()
            .doOnSuccess { syrarenUser -> userMapper.invoke(syrarenUser) }
            .flatMap { syrarenUser -> SyrarenSdk.get().USER.updateUser(syrarenUser) }

        unsubscribeOnDestroy(userSave)
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        Analytics.logEvent(
            AnalyticsEvents.SELECT_CONTENT,
            mapOf(
                "content_type" to "part",
                "item_id" to "settings"
            )
        )

        // Runs only when the link is on: if export is stored as enabled but either permission has
        // been revoked since, export is switched off in storage and in the view before any
        // reconnect.
        if (storage.isGoogleFitSyncEnabled()) {
            if (storage.isGoogleFitExportSensorData()
                && (!isBodySensorsPermissionGranted() || !isActivityRecognitionPermissionGranted())
            ) {
                storage.saveGoogleFitExportSensorData(false)
                updateGoogleFitState(exportSensorDataEnabled = false)
            }
            if (!GoogleFit.isInitialized()) {
                // A silent reconnect: with isUserRequested false, a failed init disables the
                // integration instead of showing an error.
                viewState.connectGoogleFit(isUserRequested = false)
            }
        }
    }

    private fun isBodySensorsPermissionGranted(): Boolean {
        return permissionsHelper.isGranted(Manifest.permission.BODY_SENSORS)
    }

    /**
     * Below Android Q there is no runtime permission to ask for, so the check counts as granted
     * there.
     */
    private fun isActivityRecognitionPermissionGranted(): Boolean {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q ||
            permissionsHelper.isGranted(Manifest.permission.ACTIVITY_RECOGNITION)
    }

    override fun attachView(view: SettingsView) {
        super.attachView(view)

        // Loads the saved settings each time a view attaches, so a recreated view shows the stored
        // values rather than the in-memory fields.
        SyrarenSdk.get().USER.getUser()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                val wristNotificationsSettings = it.userSettings.wristNotificationsSettings
                // The stored form is a rest offset plus a rest length: notifications end where
                // rest begins and start where rest ends. Example: restOffset 1320 and restDuration
                // 540 give 1860, and 1860 % 1440 = 420, so notifications run from 07:00 to 22:00.
                notificationsEndTime = wristNotificationsSettings.restOffset
                notificationsStartTime =
                    wristNotificationsSettings.restDuration + notificationsEndTime
                // wrap around the minutes of a day
                notificationsStartTime %= AlarmManager.INTERVAL_DAY.toInt() / 60 / 1000

                viewState.setNotificationTime(notificationsStartTime, notificationsEndTime)
                viewState.enableNotifications(it.userSettings.wristNotificationsSettings.isVibroSignal)

                val unitSettings = it.userSettings.unitSettings
                viewState.setDistanceUnits(unitSettings.distanceUnits)
                viewState.setHeightUnits(unitSettings.heightUnits)
                viewState.setVolumeUnits(unitSettings.volumeUnits)
                viewState.setWeightUnits(unitSettings.weightUnits)
            }, { Timber.e(it) })
            .apply { onDestroyDisposable(this) }

        // Fast sync and Google Fit state are refreshed on every attach as well, since both can
        // change outside this screen.
        checkFastSyncEnabledState()
        updateGoogleFitState()
    }

    private fun checkFastSyncEnabledState() {
        SyrarenSdk
            .get()
            .TASKS
            .isFastSyncEnabled()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                viewState.setFastSync(it)
            }, { Timber.e(it) })
            .apply { onDetachDisposable(this) }
    }

    /**
     * After the write finishes, the state is read back rather than assuming it took effect, so the
     * switch shows what the SDK reports.
     */
    fun setFastSync(enable: Boolean) {
        SyrarenSdk
            .get()
            .TASKS
            .setFastSync(enable)
            .subscribe({
                checkFastSyncEnabledState()
            }, { Timber.e(it) })
            .apply { onDestroyDisposable(this) }
    }

    fun setWeightUnits(weightUnits: WeightUnits) {
        saveData { user -> user.userSettings.unitSettings.weightUnits = weightUnits }
    }

    fun setHeightUnits(heightUnits: HeightUnits) {
        saveData { user -> user.userSettings.unitSettings.heightUnits = heightUnits }
    }

    fun setDistanceUnits(distanceUnits: DistanceUnits) {
        saveData { user -> user.userSettings.unitSettings.distanceUnits = distanceUnits }
    }

    fun setVolumeUnits(volumeUnits: VolumeUnits) {
        saveData { user -> user.userSettings.unitSettings.volumeUnits = volumeUnits }
    }

    /**
     * The view is switched right away, before the save runs, so the switch never waits on storage.
     */
    fun enableNotifications(isVibroSignalEnabled: Boolean) {
        Analytics.logEvent(
            if (isVibroSignalEnabled)
                AnalyticsEvents.GOBE_NOTIFICATIONS_ON
            else
                AnalyticsEvents.GOBE_NOTIFICATIONS_OFF
        )
        viewState.enableNotifications(isVibroSignalEnabled)
        saveData { user -> user.userSettings.wristNotificationsSettings.isVibroSignal = isVibroSignalEnabled }
    }

    fun reportBug() {
        // Takes the first service info the stream emits, or ServiceInfo.EMPTY if it completes
        // without one, so the zip below is not left waiting on it.
        val info = SyrarenSdk.get().TASKS.observeServiceInfo().first(ServiceInfo.EMPTY)
        val gobe = SyrarenSdk.get().GOBE.get()
        val user = SyrarenSdk.get().USER.getUser()

        // zip emits once all three sources have values; if any fails, the error is only logged and
        // no report form opens.
        Single.zip(
            info,
            gobe,
            user,
            { t1, t2, t3 ->
                Triple(
                    t1,
                    t2,
                    t3
                )
            })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ triple ->
                viewState.reportBug(
                    triple.third.userName.firstName,
                    triple.third.userName.lastName,
                    triple.third.userConfig.userEmail,
                    triple.first,
                    triple.second.name
                )
            }, { Timber.e(it) })
            .apply { onDestroyDisposable(this) }
    }

    fun rateTheApp() {
        Analytics.logEvent(AnalyticsEvents.APP_RATE_TREK)
        viewState.openPlayStore()
    }

    /**
     * Both time setters redraw the view at once and save both bounds together, so fromBounds
     * always sees the latest pair even when only one bound changed.
     */
    fun setNotificationsStartTime(min: Int) {
        notificationIntervalChanged = true
        notificationsStartTime = min
        viewState.setNotificationTime(notificationsStartTime, notificationsEndTime)
        saveData { user ->
            user.userSettings.wristNotificationsSettings.fromBounds(notificationsStartTime, notificationsEndTime)
        }
    }

    fun setNotificationsEndTime(min: Int) {
        notificationIntervalChanged = true
        notificationsEndTime = min
        viewState.setNotificationTime(notificationsStartTime, notificationsEndTime)
        saveData { user ->
            user.userSettings.wristNotificationsSettings.fromBounds(notificationsStartTime, notificationsEndTime)
        }
    }

    /**
     * Called with true when a drag starts and false when it ends. Example: true, then
     * setNotificationsStartTime, then false logs one event; the flag reset here means a second
     * false, or onDestroy, logs nothing more.
     */
    fun notificationIntervalChangingStarted(notificationIntervalChangingStarted: Boolean) {
        sendNotificationAnalytics(notificationIntervalChangingStarted)
        notificationIntervalChanged = false
        this.notificationIntervalChangingStarted = notificationIntervalChangingStarted
    }

    private fun sendNotificationAnalytics(notificationIntervalChangingStarted: Boolean) {
        // Logs only on the change from started to stopped, and only if a bound was set in between.
        if (!notificationIntervalChangingStarted
            && this.notificationIntervalChangingStarted
            && notificationIntervalChanged
        ) {
            Analytics.logEvent(AnalyticsEvents.GOBE_NOTIFICATIONS_TIME_SET)
        }
    }

    override fun onDestroy() {
        // Sends the event for a drag still open when the screen closes, since no later false call
        // will come.
        sendNotificationAnalytics(false)
        super.onDestroy()
    }

    /**
     * Progress stays visible until onGoogleFitInitResult hides it.
     */
    fun enableGoogleFitIntegration() {
        viewState.showGoogleFitProgress(true)
        viewState.connectGoogleFit(isUserRequested = true)
    }

    private var weightSyncDisposable: Disposable? = null
    /**
     * Each toggle disposes the previous request first, so a slow earlier enable or disable cannot
     * finish after a newer one.
     */
    fun setWeightSyncChange(isChecked: Boolean) {
        if(isChecked) {
            weightSyncDisposable?.dispose()
            // The silent enable is tried first; only an IllegalStateException falls back to the
            // interactive enableSyncWeight, and other errors go on to the error handler.
            weightSyncDisposable = GoogleFit.get().enableSyncWeightSilently()
                .onErrorResumeNext {
                    if(it is IllegalStateException) {
                        GoogleFit.get().enableSyncWeight()
                    } else {
                        Completable.error(it)
                    }
                }
                .doOnEvent { throwable ->
                    storage.saveGoogleFitSyncWeightData(throwable == null)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    viewState.blockScreen(true)
                }
                .doFinally { viewState.blockScreen(false) }
                .doOnEvent { throwable -> updateGoogleFitState(weightSyncEnabled = throwable == null) }
                .doOnError {
                    Timber.e(it)
                    // An AuthException gets its own message; any other error shows the generic
                    // one.
                    onGoogleFitError(it !is AuthException)
                }
                .unsubscribeOnDestroy()
        } else {
            weightSyncDisposable?.dispose()
            // The stored flag is cleared before GoogleFit is told to stop, and both run on
            // scheduler instead of the main thread.
            weightSyncDisposable = Completable.fromAction {
                storage.saveGoogleFitSyncWeightData(false)
                GoogleFit.get().disableSyncWeightData()
            }
                .subscribeOn(scheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError {
                    Timber.e(it)
                    onGoogleFitError(it !is AuthException)
                }
                .unsubscribeOnDestroy()
        }
    }

    private var exportDataDisposable: Disposable? = null
    fun setExportDataChange(isChecked: Boolean) {
        if(isChecked) {
            // On Android Q and later, activity recognition is asked for first and body sensors
            // second; a denial at either step puts the export switch back to off in the view
            // without touching storage.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                && !permissionsHelper.isGranted(Manifest.permission.ACTIVITY_RECOGNITION)
            ) {
                PermissionsRequester.requestPermission(Manifest.permission.ACTIVITY_RECOGNITION) { granted ->
                    if (granted) {
                        ensureBodySensorsPermissionGranted()
                    } else {
                        updateGoogleFitState(exportSensorDataEnabled = false)
                    }
                }
            } else {
                ensureBodySensorsPermissionGranted()
            }
        } else {
            exportDataDisposable?.dispose()
            // isChecked is always false in this branch, so export is stored as off.
            exportDataDisposable = Completable.fromAction {
                storage.saveGoogleFitExportSensorData(isChecked)
                GoogleFit.get().disableExportHealthData()
            }
                .subscribeOn(scheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError {
                    Timber.e(it)
                    onGoogleFitError(it !is AuthException)
                }
                .unsubscribeOnDestroy()
        }
    }

    /**
     * Asks for body sensors only when it is missing, then reaches enableExportHealthData by one
     * path or the other.
     */
    private fun ensureBodySensorsPermissionGranted() {
        if (permissionsHelper.isGranted(Manifest.permission.BODY_SENSORS)) {
            enableExportHealthData()
        } else {
            PermissionsRequester.requestPermission(Manifest.permission.BODY_SENSORS) { granted ->
                if (granted) {
                    enableExportHealthData()
                } else {
                    updateGoogleFitState(exportSensorDataEnabled = false)
                }
            }
        }
    }

    private fun enableExportHealthData() {
        exportDataDisposable?.dispose()
        // Like weight sync: a silent enable first, and on IllegalStateException the interactive
        // enable. After an interactive enable, weight sync is enabled again if it is stored as on.
        // The defer reads that flag only once export has succeeded.
        exportDataDisposable = GoogleFit.get().enableExportHealthDataSilently()
            .subscribeOn(scheduler)
            .onErrorResumeNext {
                if (it is IllegalStateException) {
                    GoogleFit.get()
                        .enableExportHealthData()
                        .andThen(Completable.defer {
                            if (storage.isGoogleFitSyncWeightData()) {
                                GoogleFit.get().enableSyncWeight()
                            } else Completable.complete()
                        })
                } else {
                    Completable.error(it)
                }
            }
            .doOnEvent { throwable ->
                storage.saveGoogleFitExportSensorData(throwable == null)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { viewState.blockScreen(true) }
            .doFinally { viewState.blockScreen(false) }
            .doOnEvent { throwable -> updateGoogleFitState(exportSensorDataEnabled = throwable == null) }
            .doOnError {
                Timber.e(it)
                onGoogleFitError(it !is AuthException)
            }
            .unsubscribeOnDestroy()
    }

    /**
     * isTurnOnEvent tells a user's tap apart from the silent reconnect in onFirstViewAttach. A tap
     * that fails shows an error and leaves storage as is; a silent reconnect that fails turns the
     * whole integration off.
     */
    fun onGoogleFitInitResult(initResult: GoogleFit.InitResult, isTurnOnEvent: Boolean) {
        viewState.showGoogleFitProgress(false)
        viewState.blockScreen(false)
        when (initResult) {
            GoogleFit.InitResult.OK -> {
                // Activation is logged only the first time the link goes from off to on by the
                // user, not on reconnects.
                if (!storage.isGoogleFitSyncEnabled() && isTurnOnEvent) {
                    Analytics.logEvent(AnalyticsEvents.INTEGRATION_ACTIVATED)
                }
                storage.saveGoogleFitSyncEnabled(true)
            }
            GoogleFit.InitResult.GOOGLE_PLAY_SERVICES_UNAVAILABLE -> {
                if (isTurnOnEvent) {
                    viewState.onGooglePlayServicesNotAvailableError()
                } else {
                    disableGoogleFitIntegration()
                }
            }
            GoogleFit.InitResult.ERROR -> {
                if (isTurnOnEvent) {
                    onGoogleFitError(true)
                } else {
                    disableGoogleFitIntegration()
                }
            }
            else -> {
            }
        }
        // Reached for every result, including ones no branch handles, so the switches always match
        // storage after init.
        updateGoogleFitState()
    }

    /**
     * Clears all three flags and deinitializes GoogleFit, so a later attach will not try to
     * reconnect.
     */
    private fun disableGoogleFitIntegration() {
        storage.saveGoogleFitSyncEnabled(false)
        storage.saveGoogleFitExportSensorData(false)
        storage.saveGoogleFitSyncWeightData(false)
        GoogleFit.deinit()
    }

    /**
     * The defaults read storage at call time; callers override a value to show a result that
     * storage does not hold, as a denied permission does. The master switch is always read from
     * storage.
     */
    private fun updateGoogleFitState(exportSensorDataEnabled: Boolean = storage.isGoogleFitExportSensorData(),
                                     weightSyncEnabled: Boolean = storage.isGoogleFitSyncWeightData()) {
        viewState.showGoogleFitSettings(
            storage.isGoogleFitSyncEnabled(),
            exportSensorDataEnabled,
            weightSyncEnabled
        )
    }

    private fun onGoogleFitError(showUnknown: Boolean) {
        if (showUnknown) {
            viewState.showUnknownErrorMessage()
        } else {
            viewState.showGoogleFitAuthException()
        }
    }
}
