/*
 * Hosts the app's screens in one fragment container and routes navigation between them. Fragments
 * receive a callback that posts messages on the default EventBus, and onEventMainThread hands each
 * one on the main thread to showScreen, handleCommand or handleConnectionState. initSession loads
 * the stored user and starts NetworkService. With a user and a network it sends an update request,
 * then fetches the remote profile, and showInitialFragment picks the first screen. NetworkService
 * is bound between onStart and onStop, and its broadcast replies reach currentFragment while the
 * activity is resumed. Command 211 runs resetAppData, which wipes local data on a background
 * thread and then calls initSession again.
 */
package com.syraren.healbegobe.system;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.crashlytics.android.Crashlytics;
import com.syraren.healbegobe.R;
import com.syraren.healbegobe.connection_ui.FragmentConnecting2;
import com.syraren.healbegobe.energy.energy2.FragmentEnergy2;
import com.syraren.healbegobe.firmware_ui.FragmentFirmware;
import com.syraren.healbegobe.first_conn.FragmentWelcome3;
import com.syraren.healbegobe.heart.heart2.FragmentHeart2;
import com.syraren.healbegobe.net.NetworkService;
import com.syraren.healbegobe.services.UploadLogIntentService;
import com.syraren.healbegobe.setup.FragmentSetup;
import com.syraren.healbegobe.sleep.sleep2.gui.main.FragmentNight2;
import com.syraren.healbegobe.stress.stress2.FragmentStress3;
import com.syraren.healbegobe.ui.fragments.FragmentBanner;
import com.syraren.healbegobe.ui.fragments.FragmentMain2;
import com.syraren.healbegobe.ui.fragments.FragmentNight;
import com.syraren.healbegobe.ui.fragments.FragmentProfile;
import com.syraren.healbegobe.ui.fragments.FragmentRegister;
import com.syraren.healbegobe.ui.fragments.FragmentResetPassword;
import com.syraren.healbegobe.ui.fragments.FragmentServiceInfo;
import com.syraren.healbegobe.ui.fragments.FragmentWater;
import com.syraren.healbegobe.ui.fragments.FragmentWristband;
import com.syraren.healbegobe.water.water3.FragmentWater3;
import com.syraren.healbegobe.welcome.FragmentGFitAccept;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

import unnamed.BaseFragment;
import unnamed.DataScope;
import unnamed.AppManager;
import unnamed.AppLog;
import unnamed.AnalyticsKeys;
import unnamed.Analytics;
import unnamed.AppContexts;
import unnamed.EventBus2;
import unnamed.EventListener;
import unnamed.EventMessage;
import unnamed.FileUtils;
import unnamed.GoogleFitManager;
import unnamed.HelpTextProvider;
import unnamed.HydrationSettingsManager;
import unnamed.IdGenerator;
import unnamed.ModuleRegistry;
import unnamed.PreferenceSyncer;
import unnamed.Profile;
import unnamed.ResultStatus;
import unnamed.WelcomeActions;
import unnamed.NavigationCallback;
import unnamed.BleServiceControlCommandListener;
import unnamed.RestartHandler;
import unnamed.LoadUserInfoParams;
import unnamed.UpdateUserParams;
import unnamed.UserInfoResponse;
import unnamed.RemoteUserInfo;
import unnamed.UpdateResponse;
import unnamed.StatusBarColorEvent;
import unnamed.UserPropertiesReporter;
import unnamed.ar;
import unnamed.ho;

/**
 * Main Activity
 * handle back navigation
 * receives info from background services
 */
public class MainActivity extends Activity implements NavigationCallback, EventListener {

    /**
     * Static flag that other code can read: true between onResume and onPause of the most recent
     * instance, false otherwise.
     */
    public static boolean resumed = false;

    @InjectView(R.id.fragmentsContainer) protected View fragmentsContainer;
    /**
     * Given to every fragment by replaceFragment. It calls nothing directly; it posts an
     * EventMessage on the default EventBus. Only a registered MainActivity receives it, between
     * onStart and onStop, and onEventMainThread then runs it on the main thread. A fragment's
     * request made while the activity is stopped is therefore not delivered here.
     */
    public static NavigationCallback eventBusCallback = new NavigationCallback() {
        @Override
        public void showScreen(int screenId, String[] args) {
            EventBus.getDefault().post(new EventMessage(screenId, args, true));
        }

        @Override
        public void handleCommand(int screenId, String[] args) {
            EventBus.getDefault().post(new EventMessage(screenId, args));
        }

        @Override
        public void handleAction(int sensorEvent) {
            EventBus.getDefault().post(new EventMessage(sensorEvent, null));
        }

        @Override
        public void handleConnectionState(boolean noServer, boolean isCurrentBAND) {
            EventBus.getDefault().post(new EventMessage(noServer, isCurrentBAND));
        }
    };

    /**
     * Target of the ServiceReceiver broadcasts and of back handling. Within this class it is only
     * assigned by command 213, so it stays null until a fragment issues that command.
     */
    private BaseFragment currentFragment;
    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected. Every handleCommand branch
     * that uses it checks for null first, so a command sent before binding completes is silently
     * dropped.
     */
    private NetworkService networkService;
    /**
     * Created in initSession and reused by onDestroy and resetAppData to stop the same service.
     */
    private Intent serviceIntent;
    private View background;
    /**
     * Shown while initSession waits for the server. Hidden again by showInitialFragment and by
     * every showScreen call.
     */
    private View progressView;
    /**
     * Extra properties sent with the section trackEvent calls. The wristband flag is captured once
     * in onCreate, so it reflects the state at creation, not at the moment of tracking.
     */
    private HashMap<String, String> eventParams;
    /**
     * Defines callbacks for service binding, passed to bindService()
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName className) {
            Log.v("MainActivity", "Service disconnected");
            networkService = null;
        }

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            Log.v("MainActivity", "Service connected");
            NetworkService.LocalBinder binder = (NetworkService.LocalBinder) service;
            networkService = binder.getService();
        }
    };
    private ServiceReceiver serviceReceiver;
    private NotificationReceiver notificationReceiver;
    /**
     * True when the activity is recreated from saved state; it decides between the "app_opened"
     * and "app_launched" analytics events.
     */
    boolean wasRestored = false;
    private BleServiceControlCommandListener listener;

    public void setBleServiceControlCommandListener(BleServiceControlCommandListener bleServiceControlCommandListener) {
        listener = bleServiceControlCommandListener;
    }

    @Override
    protected void onDestroy() {
        // Undoes what creation set up: stops the service started in initSession, clears the
        // current-activity reference, disconnects a connected wristband, and shuts down AppManager
        // and Google Fit.
        stopService(serviceIntent);
        App.getInstance().setCurrentActivity(null);
        if (AppManager.getInstance().isWristbandConnected()) AppManager.getInstance().disconnect(true);
        AppManager.shutdown();
        Timber.i("APP STOPS");
        GoogleFitManager.getInstance().disconnect();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be filled before initSession, because its server callbacks can lead to showScreen,
        // which passes this map to trackEvent.
        eventParams = new HashMap<>();
        eventParams.put("Wristband Connected", String.valueOf(AppManager.getInstance().isWristbandConnected()));

        setContentView(2130903066);
        // background and progressView are looked up before initSession, which changes
        // progressView's visibility at once and may call showScreen synchronously.
        background = findViewById(R.id.background);
        progressView = findViewById(R.id.progress_view);
        progressView.setVisibility(View.GONE);
        background.setBackgroundColor(ar.getColor(this, 2131558530));

        RestartHandler.detach(this);

        ButterKnife.inject(this);
        App.getInstance().setCurrentActivity(this);
        AppContexts.getInstance();
        AppContexts.appContext = App.getInstance();
        // initSession repeats the injection and context setup above because it is also the entry
        // point used again by RestartHandler and after resetAppData.
        initSession();
        // onSaveInstanceState always writes "again", so any recreated instance takes this branch,
        // while a fresh launch has a null bundle.
        if (savedInstanceState != null && savedInstanceState.containsKey("again")) {
            wasRestored = true;
        }

        if (wasRestored) {
            Analytics.logEvent("app_opened", null);
        } else {
            Analytics.logEvent("app_launched", null);
        }

        // Request code 1 is the same one onActivityResult routes to handleSignInResult.
        GoogleFitManager.getInstance().connect(this, 1);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The marker checked in onCreate to tell a restored instance from a fresh launch.
        outState.putBoolean("again", true);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 1 returns from the Google Fit sign-in started with connect(this, 1). Code 2 carries
        // a backup Uri in data, so for RESULT_OK data must not be null.
        if (requestCode == 1) {
            GoogleFitManager.getInstance().handleSignInResult(resultCode);
        } else if (requestCode == 2) {
            switch (resultCode) {
                case RESULT_OK:
                    restoreFromBackup(data.getData());
                    break;
                case RESULT_CANCELED:
                    break;
            }
        }
    }

    private void restoreFromBackup(Uri uri) {
        // Without a sensor id nothing is restored and only a toast is shown.
        final String sensorId = IdGenerator.getSensorId();
        if (TextUtils.isEmpty(sensorId)) {
            Toast.makeText(this, "Не удается определить SensorInfo, проверьте подключение и повторите операцию", Toast.LENGTH_SHORT).show();
        } else {
            // The restore and the session data are applied before the question is asked. The two
            // click listeners then either pass the current sensor id or null to replaceSensorId.
            final PreferenceSyncer syncer = PreferenceSyncer.getInstance(this);
            syncer.restoreFrom(uri);
            syncer.setSessionData(AppContexts.getSessionData());
            new ho.a(this, 2131362034).a("Restore from backup").b("Перезапустите приложение после ответа\n" + "Заменить SENSOR_ID на Ваш?").a("Заменить", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    syncer.replaceSensorId(sensorId);
                }
            }).b("Не заменять", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    syncer.replaceSensorId((String) null);
                }
            }).c();
        }
    }

    public void initSession() {
        // Safe to run more than once: it is called from onCreate, from the RestartHandler runnable
        // and after resetAppData, and each call starts the service and picks an initial screen
        // again.
        ButterKnife.inject(this);
        App.getInstance().setCurrentActivity(this);
        AppContexts.getInstance();
        AppContexts.appContext = App.getInstance();
        // May be null for a user who never signed in; that null later sends showInitialFragment to
        // screen 111.
        DataScope.user = AppContexts.loadUser(getApplicationContext());

        serviceIntent = new Intent(this, NetworkService.class);

        if (DataScope.email != null) {
            Crashlytics.setUserEmail(DataScope.email);
        }
        // startService returns null when the service cannot be found; that is only logged here.
        if (startService(serviceIntent) == null) {
            Log.e("MainActivity", "Can't start service");
        }

        // The server round trip is only attempted with both a stored user and a network. Otherwise
        // the first screen is chosen straight from local data.
        if (DataScope.user != null && isNetworkAvailable()) {
            HelpTextProvider.getInstance().load();
            // Stays visible until one of the callback paths below reaches showInitialFragment or
            // showScreen.
            progressView.setVisibility(View.VISIBLE);
            App.getApiClient().getUserApi().update(new UpdateUserParams(this), new Callback<UpdateResponse>() {

                @Override
                public void success(UpdateResponse result, Response response) {
                    // a response without a result status goes to the initial screen
                    if (result != null && result.getResponseCode() != null) {
                        try {
                            ResultStatus resultStatus = result != null ? result.getResponseCode() : null;
                            AppLog.log("MainActivity", resultStatus == null ? "result_status = null" : "result_status = { 'singleCode':" + resultStatus.getSingleCode() + ", 'errorCodes':[" + TextUtils.join(", ", resultStatus.getErrorCodes()) + "] }");
                            // Single code 0 chains to loadRemoteUserInfo, which chooses the screen
                            // itself when it finishes. Any other code triggers the data reset.
                            if (resultStatus != null && resultStatus.getSingleCode() == 0) {
                                loadRemoteUserInfo();
                                return;
                            }
                            // Action 211 is posted through the event bus here. The catch branch
                            // below calls handleAction(211) directly, which runs resetAppData.
                            eventBusCallback.handleAction(211);
                            return;
                        } catch (Exception e) {
                            AppLog.log("MainActivity", "success, but...", e);
                            handleAction(211);
                        }
                    } else {
                        // A missing result or result status is not treated as a rejection; the app
                        // continues from local data.
                        showInitialFragment();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    AppLog.log("MainActivity", "failure", error);
                    // A network or HTTP failure also falls back to local data rather than
                    // resetting.
                    showInitialFragment();
                }
            });
        } else {
            showInitialFragment();
        }

        String action = getIntent().getStringExtra("action");
        if (action != null) {
            Log.v("MainActivity", "Started by " + action);
            handleIntentAction(action);
        }

    }

    private void loadRemoteUserInfo() {
        // Every outcome ends in exactly one showInitialFragment call: a null result returns early
        // after calling it, all other success paths reach it after the try block, and failure
        // calls it directly.
        LoadUserInfoParams params = (LoadUserInfoParams) new LoadUserInfoParams().generate("3");
        App.getApiClient().getAuthApi().loadUserInfo(params, new Callback<UserInfoResponse>() {
            @Override
            public void success(UserInfoResponse result, Response response) {
                try {
                    if (result == null || result.getResponseCode() == null) {
                        showInitialFragment();
                        return;
                    }
                    ResultStatus resultStatus = result.getResponseCode();
                    if (resultStatus != null) {
                        // Nothing is stored unless the single code is 0 and profile data is
                        // present. Otherwise the screen is chosen from whatever was stored before.
                        if (resultStatus.getSingleCode() == 0 && result.getRemoteUserInfo() != null) {
                            Profile.GeneralData generalData = new Profile.GeneralData(result.getRemoteUserInfo());
                            // Uses DataScope.user.id; initSession only starts this chain when
                            // DataScope.user was non-null.
                            AppContexts.saveObject(App.getInstance(), DataScope.user.id, "UsersGeneralData", generalData);
                            Profile.HealthData healthData = new Profile.HealthData(result.getRemoteUserInfo());
                            AppContexts.saveObject(App.getInstance(), DataScope.user.id, "UsersHealthData", healthData);
                            AppContexts.setHealthData(healthData);
                            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(App.getInstance());
                            RemoteUserInfo remoteUserInfo = result.getRemoteUserInfo();
                            // Hydration preferences and the module list come from the same remote
                            // payload as the saved profile.
                            HydrationSettingsManager.getInstance().applyPreferences(remoteUserInfo.getPreferences());
                            ModuleRegistry.setModules(remoteUserInfo.getModules());
                            SharedPreferences.Editor editor = prefs.edit();
                            // Each putString is applied right away, and commit below writes the
                            // editor once more.
                            editor.putString("userEmail", DataScope.email).apply();
                            editor.putString("hash", result.getRemoteUserInfo().getHash()).apply();

                            Profile profile = new Profile();
                            profile.setGeneralData(generalData);
                            profile.setHealthData(healthData);
                            // User properties are reported from a Profile assembled from the two
                            // parts just saved.
                            UserPropertiesReporter.report(Analytics.getInstance(), profile);

                            editor.commit();
                            if (DataScope.email != null) {
                                Crashlytics.setUserEmail(DataScope.email);
                            }

                            // Log upload starts only when the remote preference equals 1.
                            if (remoteUserInfo.getPreferences().getUploadLogs() == 1) {
                                UploadLogIntentService.start(App.getInstance());
                            }
                        }
                    }
                } catch (Exception e) {
                    // An exception in any step skips the remaining steps but still reaches
                    // showInitialFragment below.
                    e.printStackTrace();
                }

                showInitialFragment();
            }

            @Override
            public void failure(RetrofitError error) {
                showInitialFragment();
            }
        });
    }

    private void showInitialFragment() {

        // Picks the first screen from local state: no user gives screen 111, a stored and complete
        // profile gives 113, anything else gives 110.
        progressView.setVisibility(View.GONE);

        if (DataScope.user == null) //first screen

            showScreen(111, null);
        else {
            // Both checks must pass; a user with a partial profile is sent to screen 110.
            if (AppContexts.hasProfile(MainActivity.this) && AppContexts.isProfileComplete()) {
                showScreen(113, null);
                String avatarLink = AppContexts.getGeneralData(getBaseContext()).avatarLink;
                if (avatarLink != null && avatarLink.length() > 0) {
                    // Prefetches the avatar into Picasso's cache. Width 300 with height 0 lets
                    // Picasso keep the aspect ratio, and fetch() loads without a target view.
                    Picasso.with(App.getInstance())
                            .load(avatarLink)
                            .resize(300, 0)
                            .fetch();
                }
            } else {
                // A non-null args array selects the registration branch of case 110; the value
                // itself is never read there.
                showScreen(110, new String[]{"unused"});
            }

        }
    }

    @Override
    protected void onResume() {
        // Receivers and EventBus2 subscriptions are set up only while resumed and are removed in
        // onPause, so the register and unregister calls must stay paired.
        resumed = true;
        // Register receiver for messages from Service
        IntentFilter intentFilter = new IntentFilter("NetService message");
        serviceReceiver = new ServiceReceiver();
        registerReceiver(serviceReceiver,
                intentFilter);

        // Register receiver for messages from Notification
        IntentFilter notificationFilter = new IntentFilter(getString(2131100295));
        notificationReceiver = new NotificationReceiver();
        registerReceiver(notificationReceiver, notificationFilter);

        // Of these codes, onEvent only acts on 221.
        EventBus2.getInstance().subscribe(110, this);
        EventBus2.getInstance().subscribe(111, this);
        EventBus2.getInstance().subscribe(2147483644, this);
        EventBus2.getInstance().subscribe(221, this);

        super.onResume();
    }

    @Override
    protected void onPause() {
        resumed = false;
        // Unregistering a receiver that was never registered throws, so these calls rely on
        // onResume having run first.
        unregisterReceiver(serviceReceiver);
        unregisterReceiver(notificationReceiver);
        EventBus2.getInstance().unsubscribe(this);
        super.onPause();
    }

    @Override
    public void onStart() {
        Log.v("MainActivity", "onStart");
        // Bound through the application context. onStop must unbind through that same context,
        // which is why both use getApplicationContext().
        bindNetworkService();
        // Registration makes onEventMainThread receive the messages posted by eventBusCallback.
        EventBus.getDefault().register(this);
        // The runnable lets RestartHandler rerun initSession while this activity is started;
        // onStop and onCreate detach it.
        RestartHandler.attach(this, new Runnable() {
            @Override
            public void run() {
                initSession();
            }
        });
        super.onStart();
    }

    @Override
    public void onStop() {
        Log.v("MainActivity", "onStop");
        EventBus.getDefault().unregister(this);
        getApplicationContext().unbindService(serviceConnection);
        RestartHandler.detach(this);
        super.onStop();
    }

    private void bindNetworkService() {
        Log.v("MainActivity", "Binding service");
        Intent intent = new Intent(this, NetworkService.class);
        // BIND_AUTO_CREATE creates the service if needed. onServiceConnected later fills
        // networkService asynchronously, so it is still null right after this call.
        if (!getApplicationContext().bindService(intent, serviceConnection,
                Context.BIND_AUTO_CREATE)) {
            Log.e("MainActivity", "Can't bind to Service!");
        }

    }

    @Override
    public void onBackPressed() {
        // If currentFragment is null, finish() runs and control still continues to the default
        // handling at the end. If the fragment returns true, the press is consumed and nothing
        // else happens.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        AppLog.d("MainActivity", "current is null " + (currentFragment == null));

        if (currentFragment == null) {
            finish();
        } else if (currentFragment != null &&
                currentFragment.onBackPressed()) {
            return;
        }

        AppLog.d("MainActivity", "currentFragment.onBackPressed() false");
        super.onBackPressed();
    }

    /**
     * A screen message goes to showScreen; otherwise the message is treated as a command unless it
     * carries a connection state.
     */
    public void onEventMainThread(EventMessage msg) {
        if (msg.isScreen()) {  //show screen
            showScreen(msg.getCode(), msg.getArgs());
        } else if (!msg.isConnectionState()) //fire some action
            handleCommand(msg.getCode(), msg.getArgs());
        else  //connection state changed
            handleConnectionState(msg.isNoServer(), msg.isCurrentBand());
    }

    /**
     * Receives color changes posted on the default EventBus.
     */
    public void onEventMainThread(StatusBarColorEvent msg) {
        setStatusBarColor(msg.getColor());
    }

    public void onSensorEvent(int event) {
    }

    boolean isNoDeviceSelected() {
        // A data source state of -1 from GoogleFitManager counts as having no device selected.
        // Screens 110 and 113 then show the Google Fit acceptance screen instead.
        return GoogleFitManager.getInstance().getDataSourceState() == -1;
    }

    @Override
    public void handleConnectionState(boolean noServer, boolean isCurrentBAND) {
        // A current band leads to the registration branch of screen 110; otherwise screen 113
        // checks whether a wristband has been paired.
        if (isCurrentBAND) {
            showScreen(110, new String[]{"unused"});
        } else {
            showScreen(113, null);
        }
    }

    @Override
    public void showScreen(int screenId, String[] args) {
        // Every call hides the keyboard, forces portrait and hides progressView, even for an id
        // that matches no case.
        hideKeyboard();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        onSensorEvent(2131558426);
        progressView.setVisibility(View.GONE);
        AppLog.d("MainActivity", "fragment id: " + screenId);

        // An id with no case, for example 109 or 115, changes no fragment.
        switch (screenId) {
            case 101:
                background.setBackgroundColor(ar.getColor(this, 2131558420));
                // The four numbers are passed as enter, exit, pop-enter and pop-exit animations to
                // setCustomAnimations; each screen group reuses the same set.
                replaceFragment(new FragmentMain2(),
                        2131034117, 2131034118,
                        2131034116, 2131034119);
                break;
            case 102:
                Analytics.logEvent("select_content", Analytics.bundleOf(AnalyticsKeys.Param.part.name(), AnalyticsKeys.Section.energy.name()));
                // Sections 102, 104, 106, 107 and 108 send both an analytics event and a
                // trackEvent with eventParams; 103 only logs the analytics event.
                App.getInstance().trackEvent("Open Energy", eventParams);
                background.setBackgroundColor(ar.getColor(this, 2131558414));
                replaceFragment(new FragmentEnergy2(),
                        2131034117, 2131034118,
                        2131034116, 2131034119);
                break;
            case 103:
                Analytics.logEvent("select_content", Analytics.bundleOf(AnalyticsKeys.Param.part.name(), AnalyticsKeys.Section.water.name()));
                background.setBackgroundColor(ar.getColor(this, 2131558606));
                replaceFragment(new FragmentWater(),
                        2131034117, 2131034118,
                        2131034116, 2131034119);
                break;
            case 105:
                background.setBackgroundColor(ar.getColor(this, 2131558569));
                replaceFragment(new FragmentNight(),
                        2131034117, 2131034118,
                        2131034116, 2131034119);
                break;
            case 104:
                Analytics.logEvent("select_content", Analytics.bundleOf(AnalyticsKeys.Param.part.name(), AnalyticsKeys.Section.heart.name()));
                App.getInstance().trackEvent("Open Heart", eventParams);
                background.setBackgroundColor(ar.getColor(this, 2131558517));
                replaceFragment(new FragmentHeart2(),
                        2131034117, 2131034118,
                        2131034116, 2131034119);
                break;
            case 106:
                background.setBackgroundColor(ar.getColor(this, 2131558575));
                Analytics.logEvent("select_content", Analytics.bundleOf(AnalyticsKeys.Param.part.name(), AnalyticsKeys.Section.stress.name()));
                App.getInstance().trackEvent("Open Stress", eventParams);
                replaceFragment(new FragmentStress3(),
                        2131034117, 2131034118,
                        2131034116, 2131034119);
                break;
            case 107:
                Analytics.logEvent("select_content", Analytics.bundleOf(AnalyticsKeys.Param.part.name(), AnalyticsKeys.Section.water.name()));
                App.getInstance().trackEvent("Open Water", eventParams);
                background.setBackgroundColor(ar.getColor(this, 2131558606));
                replaceFragment(new FragmentWater3(),
                        2131034117, 2131034118,
                        2131034116, 2131034119);
                break;
            case 108:
                Analytics.logEvent("select_content", Analytics.bundleOf(AnalyticsKeys.Param.part.name(), AnalyticsKeys.Section.sleep.name()));
                App.getInstance().trackEvent("Open Sleep", eventParams);
                background.setBackgroundColor(ar.getColor(this, 2131558569));
                replaceFragment(new FragmentNight2(),
                        2131034117, 2131034118,
                        2131034116, 2131034119);
                break;
            case 110:
                // A non-null args array shows the registration screen; null args show the profile
                // screen. Either one is only installed when a device is selected, and otherwise
                // the block after this if/else replaces it.
                if (args != null) {
                    background.setBackgroundColor(ar.getColor(this, 2131558420));
                    FragmentRegister register = new FragmentRegister();
                    Log.d("REGISTER_CHECK", "FragmentRegister");
                    // Only the literal "welcome" sets the flag. For example, args {"unused"} from
                    // showInitialFragment gives a registration screen without it.
                    if (Arrays.asList(args).contains("welcome")) {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("welcome", true);
                        register.setArguments(bundle);
                    }
                    // With no selected device, register is built but not shown.
                    if (!isNoDeviceSelected())
                        replaceFragment(register,
                                2131034113, 2131034114,
                                2131034113, 2131034114);
                } else {
                    background.setBackgroundColor(ar.getColor(this, 2131558530));
                    FragmentProfile profile = new FragmentProfile();
                    Log.d("REGISTER_CHECK", "FragmentProfile");
                    Analytics.logEvent("select_content", Analytics.bundleOf(AnalyticsKeys.Param.part.name(), AnalyticsKeys.Section.profile.name()));
                    // The profile branch also reconnects Google Fit before showing the profile.
                    if (!isNoDeviceSelected()) {
                        GoogleFitManager.getInstance().connect(this, 1);
                        replaceFragment(profile,
                                2131034115, 2131034114,
                                2131034113, 2131034120);
                    }
                }

                // Runs after either branch above and shows the acceptance screen with welcome set.
                if (isNoDeviceSelected()) {
                    FragmentGFitAccept gFitAccept = new FragmentGFitAccept();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("welcome", true);
                    gFitAccept.setArguments(bundle);

                    background.setBackgroundColor(ar.getColor(this, 2131558420));
                    replaceFragment(gFitAccept,
                            2131034113, 2131034114,
                            2131034113, 2131034114);
                }
                break;
            case 111:
                background.setBackgroundColor(ar.getColor(this, 2131558420));
                replaceFragment(new WelcomeActions(),
                        2131034113, 2131034114,
                        2131034113, 2131034114);
                break;
            case 112:
                background.setBackgroundColor(ar.getColor(this, 2131558530));
                Analytics.logEvent("select_content", Analytics.bundleOf(AnalyticsKeys.Param.part.name(), AnalyticsKeys.Section.wristband.name()));
                replaceFragment(new FragmentWristband(),
                        2131034115, 2131034114,
                        2131034113, 2131034120);
                break;
            case 113:
                // The pairing flag defaults to false, so a fresh install gets the welcome screen.
                if (!PreferenceManager.getDefaultSharedPreferences(App.getInstance()).getBoolean("wristbandPaired", false)) {
                    background.setBackgroundColor(ar.getColor(this, 2131558530));
                    replaceFragment(new FragmentWelcome3(), 2131034113, 2131034114,
                            2131034113, 2131034114);
                } else {
                    // Paired with a device selected shows the connecting screen. Paired without
                    // one shows the acceptance screen, this time without the welcome argument.
                    if (!isNoDeviceSelected()) {
                        GoogleFitManager.getInstance().connect(this, 1);
                        background.setBackgroundColor(ar.getColor(this, 2131558608));
                        replaceFragment(new FragmentConnecting2(), 2131034113, 2131034114,
                                2131034113, 2131034114);
                    } else {
                        background.setBackgroundColor(ar.getColor(this, 2131558530));
                        replaceFragment(new FragmentGFitAccept(), 2131034113, 2131034114,
                                2131034113, 2131034114);
                    }
                }
                break;
            case 114:
                background.setBackgroundColor(ar.getColor(this, 2131558420));
                Analytics.logEvent("select_content", Analytics.bundleOf(AnalyticsKeys.Param.part.name(), AnalyticsKeys.Section.settings.name()));
                replaceFragment(new FragmentServiceInfo(),
                        2131034113, 2131034114,
                        2131034113, 2131034114);
                break;

            case 117:
                background.setBackgroundColor(ar.getColor(this, 2131558530));
                replaceFragment(new FragmentSetup(),
                        2131034115, 2131034114,
                        2131034113, 2131034120);
                break;
            case 118:
                replaceFragment(new FragmentBanner(),
                        2131034115, 2131034114,
                        2131034113, 2131034120);
                break;
            case 119:
                background.setBackgroundColor(ar.getColor(this, 2131558530));
                replaceFragment(new FragmentFirmware(),
                        2131034115, 2131034114,
                        2131034113, 2131034120);
                break;

            case 140:
                FragmentResetPassword frReset = new FragmentResetPassword();
                // The first argument, if any, prefills the email; null or empty args leave it
                // unset.
                if (args != null && args.length > 0) {
                    frReset.setEmail(args[0]);
                }
                replaceFragment(frReset, 2131034113, 2131034114,
                        2131034113, 2131034114);
                break;

        }
    }

    /**
     * Recomputed on every replaceFragment call from the system animation scales.
     */
    boolean animationsEnabled = true;


    public void replaceFragment(BaseFragment frag, int anim1, int anim1out, int anim2in, int anim2out) {

        // Each fragment gets the bus-posting callback, so its navigation requests come back
        // through onEventMainThread rather than calling this activity directly.
        frag.callback = eventBusCallback;
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction tran = fragmentManager.beginTransaction();

        float durlScale = Settings.Global.getFloat(getContentResolver(),
                Settings.Global.TRANSITION_ANIMATION_SCALE, 1);

        float durwScale = Settings.Global.getFloat(getContentResolver(),
                Settings.Global.WINDOW_ANIMATION_SCALE, 1);

        // Animations are on only when both scales are nonzero. For example, 1.0 × 0 = 0 disables
        // them, while 0.5 × 1.0 = 0.5 keeps them.
        animationsEnabled = (durlScale * durwScale) != 0;


        // Later screens replace the current one and add a back-stack entry named after the class,
        // so Back or commands 199 and 200 return to the previous screen.
        if (fragmentManager.findFragmentById(R.id.fragmentsContainer) != null) {

            if (animationsEnabled)
                tran.setCustomAnimations(anim1, anim1out, anim2in, anim2out);

            tran
                    .replace(R.id.fragmentsContainer, frag)
                    .addToBackStack(frag.getClass().getName());

        } else {
            // The first fragment is added without a back-stack entry, so the back stack never pops
            // to an empty container.
            tran
                    .add(R.id.fragmentsContainer, frag, frag.getClass().getName());
        }

        try {
            // Allowing state loss lets server callbacks change screens after onSaveInstanceState,
            // at the cost of that change being missing after a restore. Any exception is printed
            // and the screen change is dropped.
            tran.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleIntentAction(String action) {
        // Compared with the string resource used for the notification filter; the action comes
        // from the launch intent or from NotificationReceiver.
        if (action.equals(getApplicationContext().getString(2131100295))) {
        }
    }

    @Override
    public void handleAction(int action) {
        // Equivalent to a command with null args. Cases that read args, such as 201, 202 and 210,
        // must not be reached this way.
        handleCommand(action, null);
    }

    @Override
    public void handleCommand(int actionCode, final String[] args) {
        switch (actionCode) {

            // Pops two back-stack entries at once. popBackStackImmediate does nothing when the
            // stack is empty, so on the first screen this has no effect.
            case 199:
                hideKeyboard();
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                FragmentManager fm = getFragmentManager();
                fm.popBackStackImmediate();
                fm.popBackStackImmediate();
                break;
            // Pops one back-stack entry, returning to the screen shown before the last
            // replaceFragment.
            case 200:
                hideKeyboard();
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                FragmentManager fm2 = getFragmentManager();
                fm2.popBackStackImmediate();
                break;
            case 201:
                // Requires at least two args: args[0] is also sent to Crashlytics, and both are
                // passed to register. Null or shorter args throw.
                Crashlytics.setUserEmail(args[0]);
                if (networkService != null) {

                    networkService.register(args[0], args[1]);
                }
                break;
            case 202:
                Crashlytics.setUserEmail(args[0]);
                if (networkService != null) {

                    networkService.login(args[0], args[1]);
                }
                break;
            case 203:
                if (networkService != null) {
                    networkService.loadUserInfo();
                }
                break;
            case 204:
                if (networkService != null) {
                    networkService.saveUserInfo(FileUtils.readUserInfo(getApplicationContext()));

                }
                break;
            case 206:
                // The session is cleared before logout is requested, on the bound service only.
                if (networkService != null) {
                    networkService.clearSession();
                    networkService.logout();
                }
                break;
            case 205:
                if (networkService != null) {
                    String avatarLink = AppContexts.getGeneralData(getBaseContext()).avatarLink;
                    if (avatarLink != null && avatarLink.length() != 0 && avatarLink.startsWith("http://")) {
                        networkService.uploadAvatar(AppContexts.getGeneralData(getApplicationContext()).avatarLink);
                    }
                }
                break;
            case 211:
                // Reached from the update callback in initSession when the server's single code is
                // not 0.
                resetAppData();
                break;
            case 208:
                if (networkService != null) {
                    networkService.synchronizeUserInfo(AppContexts.getInstance().getSyncData());
                }
                break;
            case 209:
                if (networkService != null) {
                    networkService.requestSms();
                }
                break;
            case 210:
                if (networkService != null) {
                    networkService.sendConfirmationCode(args[0]);
                }
                break;
            case 213:
                // Captures whatever fragment is in the container now. replaceFragment only puts
                // BaseFragments there, which makes the cast hold.
                currentFragment = (BaseFragment) getFragmentManager().findFragmentById(R.id.fragmentsContainer);
                break;
        }
    }


    public class ServiceReceiver extends BroadcastReceiver {
        /*
         * For this broadcast receiver we only listen for messages from Service.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("ServiceReceiver", intent.getAction());
            // A missing "type" extra defaults to 1 and a missing requestId to 0. Each reply is
            // dropped while currentFragment is null.
            switch (intent.getIntExtra("type", 1)) {

                case 1:
                    if (currentFragment != null) {
                        currentFragment.onServiceResponse(intent.getIntExtra("requestId", 0));
                    }
                    break;
                case 2:
                    if (currentFragment != null) {
                        currentFragment.onServiceNotification(intent.getIntExtra("requestId", 0));
                    }
                    break;
                case 1001:
                    String msg = intent.getStringExtra("text");
                    if (msg != null) Log.v("MainActivity", msg);
                    break;
                case -1:
                    // Null when the broadcast has no "error_codes" extra; it is passed on
                    // unchanged.
                    int[] errorCodes = intent.getIntArrayExtra("error_codes");
                    if (currentFragment != null)
                        currentFragment.onServiceError(intent.getIntExtra("requestId", 0), errorCodes);
                    break;
            }

        }
    }

    public class NotificationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.v("MainActivity", "Received notification message: " + action);
            // Registered only while resumed, so a notification broadcast arriving in the
            // background is not seen.
            handleIntentAction(action);
        }
    }

    private void hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            // getCurrentFocus() is null when no view has focus; the resulting NullPointerException
            // is the case the catch absorbs.
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (NullPointerException npe) {
            // current focus == null, nothing to do
        }
    }

    @Override
    public void onEvent(int eventTypeCode, Object eventExtra, Map<String, Object> params) {
        switch (eventTypeCode) {
            // Event 221 from EventBus2 becomes command 206, which clears the session and logs out
            // if the service is bound.
            case 221:
                handleAction(206);
                break;
            default:
                break;
        }
    }

    private void resetAppData() {
        // The dialog cannot be cancelled, so the user waits until initSession runs again. The
        // service is stopped and the wristband disconnected on the main thread before the
        // background work starts.
        final ProgressDialog progressDialog = new ProgressDialog(this, 0);
        progressDialog.setMessage(getString(2131099908));
        progressDialog.setCancelable(false);
        progressDialog.show();
        stopService(serviceIntent);
        if (AppManager.getInstance().isWristbandConnected()) AppManager.getInstance().disconnect(true);

        new AsyncTask<Object, Integer, Object>() {

            @Override
            protected Object doInBackground(Object... params) {
                // Any exception skips the remaining cleanup steps, but AppManager.shutdown below
                // still runs.
                try {
                    AppManager.getInstance().clearData();

                    // Deletes each entry directly inside filesDir; File.delete fails on a
                    // non-empty subdirectory, so such a directory remains.
                    File filesDir = getFilesDir();
                    if (filesDir.isDirectory()) {
                        String[] files = filesDir.list();
                        for (int i = 0; i < files.length; i++) {
                            new File(filesDir, files[i]).delete();
                        }
                    }
                    AppContexts.clearAll();
                    deleteDatabase("Syraren.db");
                    PreferenceSyncer.getInstance(App.getInstance()).clear();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                AppManager.shutdown();
                return null;
            }

            @Override
            protected void onPostExecute(Object object) {
                // The reset screen stays up for another second after cleanup, then the dialog
                // closes and initSession restarts the service and chooses a screen from the
                // cleared state.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (progressDialog.isShowing())
                                progressDialog.dismiss();
                        } catch (Exception ignore) {
                        }
                        initSession();
                    }
                }, 1000);
            }
        }.executeOnExecutor(Executors.newSingleThreadExecutor());
    }


    public void setStatusBarColor(int color) {
        Window window = getWindow();
        // On API 19 and later the status and navigation bars are made translucent, so the decor
        // view's color shows behind them. On older versions only the background changes.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        window.getDecorView().setBackgroundColor(color);
    }

    public boolean isNetworkAvailable() {
        boolean haveConnectedWifi = false;
        boolean haveConnectedMobile = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            // Mobile is checked first and Wi-Fi only when mobile is not connected.
            // haveConnectedWifi is also set for a connected mobile network, so the result is true
            // when either network is connected.
            NetworkInfo netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (netInfo != null && netInfo.getState() == NetworkInfo.State.CONNECTED)
                haveConnectedMobile = true;
            if (!haveConnectedMobile) {
                netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (netInfo != null && netInfo.getState() == NetworkInfo.State.CONNECTED)
                    haveConnectedWifi = true;
            } else
                haveConnectedWifi = true;
        } catch (Exception e) {
            // Any exception, such as a missing network-state permission, reports no network, which
            // makes initSession skip the server call.
            e.printStackTrace();
            return false;
        }
        return haveConnectedWifi;
    }
}
