/*
 * Finds a wristband over BLE, connects to it, and turns the connection steps that the wristband
 * manager reports into screen changes and dialogs. onActivityCreated either shows the connecting
 * state at once (wristband flow) or drops any old connection and, after 500 ms, checks BLE and
 * starts a 30 s scan that fills the device list. Tapping a device starts the connect. Listener
 * callbacks then show PIN, meal, sync and firmware dialogs, and the main screen opens once the
 * sync dialog is dismissed. The flags searching, isConnecting and animating are shared by all
 * these paths. The wristband listener, the broadcast receiver and the event bus are attached in
 * onStart and detached in onStop, so callbacks arrive only while the fragment is started.
 */
package com.syraren.healbegobe.ui.fragments;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.syraren.healbegobe.R;
import com.syraren.healbegobe.system.App;
import com.syraren.healbegobe.ui.dialogs.DialogFirmareUpdating;
import com.syraren.healbegobe.ui.dialogs.DialogInputPin;
import com.syraren.healbegobe.ui.dialogs.DialogMealConfirmation;
import com.syraren.healbegobe.ui.dialogs.DialogNewPin;
import com.syraren.healbegobe.ui.dialogs.DialogSync;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.AppLog;
import unnamed.AppManager;
import unnamed.Analytics;
import unnamed.AutoMealEvent;
import unnamed.AutoMealInfo;
import unnamed.AutoMealOptions;
import unnamed.AutomealProcessEndEvent;
import unnamed.AutomealProcessStartEvent;
import unnamed.AutomealProgressDialog;
import unnamed.BaseFragment;
import unnamed.BleScanner;
import unnamed.BusRegistry;
import unnamed.ContextCompat;
import unnamed.DataScope;
import unnamed.DaySyncEvent;
import unnamed.DeviceListAdapter;
import unnamed.LogFiles;
import unnamed.MealConfirmationSheet;
import unnamed.MealData;
import unnamed.MealInfoWrapper;
import unnamed.MealRequest;
import unnamed.ScanSettings;
import unnamed.ServicesDiscoveredEvent;
import unnamed.StatsChangedEvent;
import unnamed.ThemedContext;
import unnamed.UnitsSettings;
import unnamed.Wristband;
import unnamed.WristbandListener;
import unnamed.WristbandSession;
import unnamed.WristbandViews;

/**
 * Acts as the click listener for the three buttons, the item listener for the device list, and the
 * WristbandListener that receives connection steps.
 */
public class FragmentConnecting extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, WristbandListener {

    private static final String TAG = "FragmentConnecting";
    /**
     * True from startScan until the 30 s timeout runs or stopScan is called. onBackPressed reads
     * it first, so back stops a running scan before it touches a connection.
     */
    private boolean searching;
    /**
     * Set when a device is chosen, or at once in the wristband flow. Every listener callback
     * except onFwUpdateRequested ignores events while it is false. cancelConnecting and
     * showMainFragment clear it, and onDestroy logs a cancel if it is still set.
     */
    boolean isConnecting;
    /**
     * Set by each animate method and cleared by that method's 500 ms delayed runnable. While it is
     * true, onClick and onItemClick drop input, so taps cannot start a second transition
     * mid-animation.
     */
    private boolean animating;
    /**
     * Kept only so onNeedConfirmAutoMeal2 can skip building a second sheet while one is still
     * visible.
     */
    private MealConfirmationSheet autoMealDialog;
    /**
     * Kept only so onNeedConfirmAutoMeal can skip showing a second dialog while one is still
     * visible.
     */
    private DialogMealConfirmation mealConfirmationDialog;
    private BleScanner scanner;
    // Stops scanning after 30 seconds.
    private Handler handler;
    /**
     * A new instance is created and registered in onStart and unregistered in onStop, so each
     * start/stop pair uses its own receiver.
     */
    private ServiceReceiver serviceReceiver;
    private AutomealProgressDialog automealProgressDialog;
    /**
     * Wall-clock millis at device selection. Durations are now minus this value: a connection that
     * completes 45 s after the tap reports 45000.
     */
    private long connectionStartTime;
    /**
     * Created on each device selection. It is cancelled when the sync prompt arrives, the
     * connection is cancelled, or the fragment is destroyed.
     */
    private Timer connectionTimer;

    /**
     * Always consumes the event. The first matching state wins: scanning, then connecting, and
     * only otherwise the activity is finished.
     */
    @Override
    public boolean onBackPressed() {
        if (searching) {
            stopScan();
        } else if (isConnecting) {
            cancelConnecting();
        } else {
            getActivity().finish();
        }
        return true;
    }

        /**
         * Has the log file at LogFiles.getLogPath scanned by MediaScannerConnection. Only in the
         * scan-complete callback does it build a multi-send email intent with that file attached
         * and open a chooser. If getLogPath throws IOException, the failure is only logged and
         * nothing is sent.
         */
        private void sendConnectionLogs(){
            try {

                final String logLocation = LogFiles.getLogPath(getActivity());

                Log.i(TAG, "logLocation = "+logLocation);

                MediaScannerConnection.scanFile(getActivity(),
                        new String[]{logLocation}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                                Log.i(TAG, "logLocation scan path = "+path);

                                // ACTION_SEND_MULTIPLE expects EXTRA_STREAM as an ArrayList of
                                // Uris, which is why a single file is still wrapped in a list
                                // below.
                                Intent Email = new Intent(Intent.ACTION_SEND_MULTIPLE);
                                Email.setType("vnd.android.cursor.dir/email");
                                String emails[] = new String[]{"support@company.example"};
                                Email.putExtra(Intent.EXTRA_EMAIL, emails);

                                ArrayList<Uri> uris = new ArrayList<Uri>();

                                // The attachment Uri is built from the original path, not from the
                                // uri the scan reports.
                                Uri u1 = Uri.fromFile(new File(logLocation));

                                uris.add(u1);

                                Email.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);

                                Email.putExtra(Intent.EXTRA_SUBJECT, "Connection logs");
                                startActivity(Intent.createChooser(Email, getResources().getString(R.string.send_mail)));
                            }
                        });
            } catch (IOException e) {
                Log.e(TAG, "can't save ", e);
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            return inflater.inflate(R.layout.fragment_connection, container, false);
        }

        /**
         * Created lazily by ServiceReceiver. Every place that closes it first checks that it
         * exists.
         */
        Snackbar snackbar;
        @InjectView(R.id.btnOfflineBrowsing)
        Button btnOfflineBrowsing;
        @InjectView(R.id.fconn)
        View fconn;
        @InjectView(R.id.btnFindSyraren)
        Button btnFindSyraren;
        @InjectView(R.id.btnCancelSearch)
        Button btnCancelSearch;
        @InjectView(R.id.lvDevices)
        ListView lvDevices;
        /**
         * Passed to every scan. Found devices are added to the list on the UI thread; callbacks
         * after detach are dropped. The 30 s timeout in startScan ends the scan.
         */
        BleScanner.Callback scanCallback = new BleScanner.Callback() {
            @Override
            public void onDeviceFound(final BluetoothDevice device) {
                // A scan result can arrive after the fragment is detached. Without this check,
                // getActivity() would be null at runOnUiThread.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ((DeviceListAdapter) lvDevices.getAdapter()).addDevice(device);
                        }
                    });
                }
            }

            @Override
            public void onScanEvent(int event, int errorCode) {

            }

            @Override
            public void onScanStarted() {

            }
        };


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before the listener and adapter setup below, because until then every
        // @InjectView field is null.
        ButterKnife.inject(this, view);

        // A color of 0 makes the window background fully transparent.
        getActivity().getWindow().setBackgroundDrawable(new ColorDrawable(0));

        btnOfflineBrowsing.setOnClickListener(this);
        btnFindSyraren.setOnClickListener(this);
        btnCancelSearch.setOnClickListener(this);

        DeviceListAdapter adapter = new DeviceListAdapter(getActivity(), 0);
        lvDevices.setAdapter(adapter);
        lvDevices.setOnItemClickListener(this);


        // Turns off the manager's scan flag before this screen starts scanning through its own
        // BleScanner.
        AppManager.wristbandManager().setScanEnabled(false);

        // Initial state: the search button area is shown and the active-search area is hidden.
        // animateSearchingDevices swaps the two.
        searchActiveContainer.setVisibility(View.INVISIBLE);
        searchInActiveContainer.setVisibility(View.VISIBLE);

        AppLog.log(TAG, "onViewCreated");
        // startScan, stopScan and the scan timeout all depend on these two fields, so none of them
        // may run before this point.
        scanner = BleScanner.get(getActivity());
        handler = new Handler(Looper.getMainLooper());
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        AppLog.log(TAG, "onActivityCreated");
        // In the wristband flow no scan happens. The connecting state is shown at once with no
        // device, and the status text depends on isSyrarenFlow.
        if(AppManager.isWristbandFlow) {
            animateIntro();
            isConnecting = true;
            animateConnecting(null, lvDevices);
            if(!AppManager.isSyrarenFlow){
                setStatus(getActivity().getString(R.string.connect_no_ble_ble_found_status));
            }else{
                setStatus(getActivity().getString(R.string.connect_found_ble_conn_status));
            }
        }else {
            // In the normal flow, a session that is still scanning or connecting is stopped first,
            // so it does not compete with this screen's scan.
            WristbandSession session = AppManager.wristbandManager().session();
            if (session != null && (session.isScanning() || session.isConnecting())) {
                session.stop();
            }
            // With a wristband present but no pending connection, its next callback is marked to
            // be skipped instead of being acted on.
            if (AppManager.wristbandManager().getCurrentWristband() != null && !AppManager.wristbandManager().hasPendingConnection()) {
                AppManager.wristbandManager().getCurrentWristband().skipNextCallback = true;
                AppLog.log(TAG, "undo next Wristband callback");
            }

            // A connection still pending from earlier is dropped, and the status text returns to
            // the searching message.
            if (AppManager.wristbandManager().hasPendingConnection()) {
                AppManager.wristbandManager().disconnect(true);
                AppLog.log(TAG, "find old Wristband connection, disconnect");
                tvConnectingStatus.setText(R.string.conn_searching);
            }

            AppManager.resetConnection();

            // The BLE check and scan are deferred rather than started here.
            scheduleBleCheck();
        }
    }



    /**
     * Same motion as the first half of animateSearchingDevices. 60*density turns 60 dp into px,
     * e.g. density 2 and ivSyraren bottom 300 px moves the wristband by -420 px. Offsets use
     * getBottom() at call time, which is 0 before layout.
     */
    private void animateIntro() {
        float density = getResources().getDisplayMetrics().density;
        ObjectAnimator animator = ObjectAnimator.ofFloat(ivSyraren, "translationY", 0, -ivSyraren.getBottom());
        animator.setDuration(500);
        animator.start();
        animator = ObjectAnimator.ofFloat(ivSyraren, "alpha", 1, 0);
        animator.setDuration(500);
        animator.start();
        animator = ObjectAnimator.ofFloat(ivWristband, "translationY", 0, -ivSyraren.getBottom() - 60*density);
        animator.setDuration(500);
        animator.start();
        animator = ObjectAnimator.ofFloat(ivWristband, "rotation", -90, 0);
        animator.setDuration(500);
        animator.start();
    }

    /**
     * Runs checkBleAndFindDevices 500 ms later. It uses its own local Handler, so stopScan, which
     * clears only the field handler, never cancels this pending check. The getActivity() test
     * skips the check if the fragment was detached meanwhile.
     */
    private void scheduleBleCheck() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    checkBleAndFindDevices();
                }
            }
        }, 500);
        AppLog.log(TAG, "startWithoutAnimation");
    }

    /**
     * Starts a scan if BLE is on, otherwise asks the user to enable it. Any exception is printed
     * and swallowed, so a failure here leaves the screen idle instead of crashing.
     */
    private void checkBleAndFindDevices() {
        AppLog.log(TAG, "checkBLEAndFindDevices");
        try {
            if (isBleEnabled()) {
                startScan();
            } else {
                requestBluetoothEnable();
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * Returns false when the fragment is detached, when the device lacks the BLE feature, or when
     * there is no BluetoothManager or adapter. Otherwise it reports whether the adapter is
     * enabled.
     */
    private boolean isBleEnabled() {
        AppLog.log(TAG, "isBTLEEnabled");
        if (getActivity() != null) {
            boolean hasBle = getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
            if (hasBle) {
                BluetoothManager bluetoothManager =
                        (BluetoothManager) getActivity().getSystemService(Context.BLUETOOTH_SERVICE);
                if (bluetoothManager != null) {
                    BluetoothAdapter adapter = bluetoothManager.getAdapter();
                    return adapter != null && adapter.isEnabled();
                }
            }
        }
        return false;
    }

    private void requestBluetoothEnable() {
        AppLog.log(TAG, "isBTLEEnabled");
        // Send the adapter a request to enable bluetooth
        Intent enableBLEIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // Request code 0 is the only code onActivityResult acts on.
        startActivityForResult(enableBLEIntent, 0);
    }

    /**
     * Only request code 0 is handled. Approval starts the scan directly, without the 500 ms delay.
     * A refusal shows a toast and leaves the screen idle.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppLog.log(TAG, "onActivityResult success=" + (resultCode == Activity.RESULT_OK && requestCode ==
                0));
        if (requestCode == 0) {
            if (resultCode == Activity.RESULT_OK) {
                startScan();
            } else {
                Toast.makeText(getActivity(), R.string.ble_is_disabled, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Clears the previous results before each scan, so the list never mixes devices from two
     * scans. The animation runs only while the fragment is visible, but the scan starts either
     * way.
     */
    private void startScan() {
        AppLog.log(TAG, "findDevices");
        ((DeviceListAdapter) lvDevices.getAdapter()).clear();
        if (isVisible()) {
            animateSearchingDevices();
        }
        searching = true;
        scanner.startScan(ScanSettings.DEFAULT, scanCallback);

        // Ends the scan after 30000 ms on the field handler, so stopScan can cancel this timeout.
        // The timeout only stops the scanner and flips searching. It does not animate the screen,
        // and it tracks an event when the list stayed empty.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                searching = false;
                scanner.stop();
                if (lvDevices.getAdapter().isEmpty()) {
                    App.getInstance().trackEvent("Scan finished without result", null);
                }
            }
        }, 30000L);
    }

    /**
     * Removes every pending runnable on the field handler, including the 30 s timeout, so the
     * timeout cannot fire after a manual stop. handler is null if onViewCreated never ran. The
     * scanner is stopped only while a scan is marked active.
     */
    private void stopScan() {
        if (handler != null)
            handler.removeCallbacksAndMessages(null);

        if (searching) {
            searching = false;
            scanner.stop();
        }
    }

    @Override
    public void onClick(View v) {
        AppLog.log(TAG, "onClick");
        // Input is ignored while any transition animation is running.
        if (animating) {
            return;
        }

        switch (v.getId()) {
            case R.id.btnCancelSearch:
                AppLog.log(TAG, "oOnClick.conn_cancel");
                stopScan();
                // The cancel analytics event is logged only when a connection was actually in
                // progress. Its duration runs from connectionStartTime to now.
                if (isConnecting) {
                    cancelConnecting();
                    Analytics.logEvent("wristband_connection_canceled", Analytics.durationParams(Calendar.getInstance().getTimeInMillis() - connectionStartTime));
                }
                animateFinishConnecting();
                if (snackbar != null && snackbar.d()) {
                    snackbar.c();
                }
                break;
            case R.id.btnFindSyraren:
                AppLog.log(TAG, "onClick.conn_search");
                checkBleAndFindDevices();
                break;
            case R.id.btnOfflineBrowsing:
                AppLog.log(TAG, "onClick.conn_skip");
                // The current wristband's next callback is marked to be skipped before leaving the
                // screen, so it is not acted on by a listener that is no longer here.
                Wristband wristband = AppManager.wristbandManager().getCurrentWristband();
                if (wristband != null) wristband.skipNextCallback = true;

                navigator.openScreen(101, null);

                break;
        }
    }

    /**
     * Moves the pending device into Wristband.lastDevice and clears the pending slot. It stops the
     * warning timer, then either disconnects a pending connection or, if only a current wristband
     * exists, marks its next callback to be skipped and resets the connection. isConnecting is
     * cleared last.
     */
    private void cancelConnecting() {
        AppLog.log(TAG, "cancelConnecting");
        Wristband.lastDevice = DataScope.instance.pendingDevice;
        DataScope.instance.pendingDevice = null;
        if (connectionTimer != null) {
            connectionTimer.cancel();
            connectionTimer.purge();
        }
        if (AppManager.wristbandManager().hasPendingConnection()) {
            AppManager.wristbandManager().disconnect(true);
        } else if (AppManager.wristbandManager().getCurrentWristband() != null) {
            AppManager.wristbandManager().getCurrentWristband().skipNextCallback = true;
            AppManager.resetConnection();
        }
        animateFinishConnecting();
        isConnecting = false;
    }

    /**
     * If the fragment goes away mid-connection, the attempt is logged as canceled. Stopping the
     * scan and the timer here keeps both from running after destruction.
     */
    @Override
    public void onDestroy() {
        if (isConnecting) {
            Analytics.logEvent("wristband_connection_canceled", Analytics.durationParams(Calendar.getInstance().getTimeInMillis() - connectionStartTime));
        }
        stopScan();
        if (connectionTimer != null) {
            connectionTimer.cancel();
            connectionTimer.purge();
        }
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps during an animation are dropped rather than queued.
        if (animating) {
            return;
        }
        // Each list row is a DeviceListAdapter.Item that carries the BluetoothDevice to connect
        // and a label used only for logging.
        DeviceListAdapter.Item item = (DeviceListAdapter.Item) parent.getItemAtPosition(position);
        AppLog.log(TAG, "onItemClick " + item.label);
        onDeviceSelected(item.device, parent);
    }

    @InjectView(R.id.ivSyraren)
    ImageView ivSyraren;
    @InjectView(R.id.ivWristband)
    ImageView ivWristband;
    @InjectView(R.id.tvConnectingStatus)
    TextView tvConnectingStatus;
    @InjectView(R.id.searchActiveContainer)
    View searchActiveContainer;
    @InjectView(R.id.searchInActiveContainer)
    View searchInActiveContainer;
    @InjectView(R.id.progress)
    View progress;

    /**
     * If BLE is off, it only requests enabling it, and the chosen device is not remembered, so the
     * user must tap again. A tap is acted on only when no connection is already in progress and
     * the fragment is visible.
     */
    private void onDeviceSelected(BluetoothDevice dev, View adapterView) {
        AppLog.log(TAG, "onDeviceSelected dev=" + dev.getName() + " " + dev.getAddress());
        if (!isBleEnabled()) {
            requestBluetoothEnable();
        } else {
            if (!isConnecting && isVisible()) {
                isConnecting = true;
                Analytics.logEvent("wristband_connection_begin", null);
                connectionStartTime = Calendar.getInstance().getTimeInMillis();
                // The first warning fires 60000 ms after selection and then repeats every 60000 ms
                // (at 60 s, 120 s, and so on) on the timer's own thread. It stops when sync is
                // requested, the connection is canceled, or the fragment is destroyed.
                connectionTimer = new Timer("connectionTimer");
                connectionTimer.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        Analytics.logEvent("wristband_connection_warning", Analytics.durationParams("connection time is too long", Calendar.getInstance().getTimeInMillis() - connectionStartTime));
                    }
                }, 60000L, 60000L);
                // The listener is set before connect, so the steps that connect triggers reach
                // this fragment. The scan is stopped before connecting.
                AppManager.wristbandManager().setListener(this);
                stopScan();
                AppManager.wristbandManager().connect(dev);
                animateConnecting(dev, adapterView);
            }
        }
    }

    @Override
    public void onNeedConfirmAutoMeal(AutoMealEvent wee, AutoMealInfo info, AutoMealOptions aeo) {
        AppLog.log(TAG, "syrarenUIEventNeedConfirmAutoMeal");
        // Ignored when no connection is in progress or when UnitsSettings reports busy.
        if (!isConnecting || UnitsSettings.get().isBusy()) {
            AppLog.log(TAG, "syrarenUIEventNeedConfirmAutoMeal no");
            return;
        }
        // resolving duplicates
        if (mealConfirmationDialog == null || (mealConfirmationDialog != null && !mealConfirmationDialog.isVisible())) {
            mealConfirmationDialog = DialogMealConfirmation.newInstance(wee, info, aeo).showIn(getActivity());
            // The dismiss listener does nothing. A later request only checks whether the stored
            // dialog is still visible.
            mealConfirmationDialog.setDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                }
            });
        }
    }

    @Override
    public void onNeedConfirmAutoMeal2(MealRequest request, MealData allData) {
        AppLog.log(TAG, "healbeUIEventNeedConfirmAutoMeal2");
        // Same guard as onNeedConfirmAutoMeal.
        if (!isConnecting || UnitsSettings.get().isBusy()) {
            AppLog.log(TAG, "syrarenUIEventNeedConfirmAutoMeal2 no");
            return;
        }

        // resolving duplicates
        if (autoMealDialog == null || (autoMealDialog != null && !autoMealDialog.isVisible())) {
            // The sheet receives the payload of allData wrapped in a MealInfoWrapper, not allData
            // itself.
            autoMealDialog = MealConfirmationSheet.newInstance(request, new MealInfoWrapper(allData.getPayload()));
            autoMealDialog.show(getFragmentManager(), "DialogMealConfirmation2");
        }
    }

    @Override
    public void onPinRequested() {
        AppLog.log(TAG, "syrarenUIEventPinRequested");
        if (!isConnecting) {
            AppLog.log(TAG, "syrarenUIEventPinRequested  no");
            return;
        }
        // The connection depends on this dialog. Dismissing it without a verified PIN cancels the
        // whole connection attempt.
        final DialogInputPin dialog = DialogInputPin.newInstance().show(getActivity());
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog1) {
                AppLog.log(TAG, "DialogInputPin  dismissed, success=" + dialog.isPinVerified());
                if (!dialog.isPinVerified()) {
                    cancelConnecting();
                }
            }
        });
    }

    @Override
    public void onNewPinRequested() {
        AppLog.log(TAG, "syrarenUIEventNewPinRequested");
        if (!isConnecting) {
            AppLog.log(TAG, "syrarenUIEventNewPinRequested no");
            return;
        }
        // Setting the PIN-setup flag on the shown dialog marks it as a first-time PIN setup rather
        // than a verification.
        DialogNewPin.newInstance().showIn(getActivity()).setPinSetupRequested(true);
    }

    /**
     * A sync request marks a completed connection. It logs the total duration and stops the
     * warning timer. isConnecting stays true until the sync dialog is dismissed and
     * showMainFragment clears it.
     */
    @Override
    public void onSyncRequested() {
        AppLog.log(TAG, "syrarenUIEventSyncRequested");
        if (!isConnecting) {
            AppLog.log(TAG, "syrarenUIEventSyncRequested no");
            return;
        }

        Analytics.logEvent("wristband_connection_complete", Analytics.durationParams(Calendar.getInstance().getTimeInMillis() - connectionStartTime));
        if (connectionTimer != null) {
            connectionTimer.cancel();
            connectionTimer.purge();
        }
        // Hides the device list and resets the wristband image before the sync dialog covers the
        // screen.
        lvDevices.setVisibility(View.INVISIBLE);
        WristbandViews.reset(ivWristband);

        DialogSync.newInstance().showIn(getActivity()).setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                showMainFragment();
            }
        });
    }

    @Override
    public void onFwUpdateRequested(Runnable updateFWRunnable) {
        AppLog.log(TAG, "syrarenUIEventFWUpdateRequested");

        DialogFirmareUpdating.newInstance().show2(getActivity()).setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                AppLog.log(TAG, "syrarenUIEventFWUpdateRequested");
                // The dialog can be dismissed after the fragment is detached. Without this check,
                // getActivity().getString would fail.
                if (getActivity() == null) return;

                if(!AppManager.isSyrarenFlow) {
                    setStatus(getActivity().getString(R.string.connect_no_ble_ble_found_status));
                }else{
                    setStatus(getActivity().getString(R.string.connect_found_ble_conn_status));
                    // Only the Syraren flow disconnects after the update dialog closes.
                    AppManager.wristbandManager().disconnect(false);
                }
            }
        });
    }

    /**
     * isConnecting is cleared before navigating, so onDestroy does not log this completed
     * connection as canceled.
     */
    public void showMainFragment() {
        AppLog.log(TAG, "showMainFragment");
        isConnecting = false;
        navigator.openScreen(101, null);
    }

    /**
     * Moves the two device images up and fades in the status text over 500 ms, and swaps the
     * search areas over 250 ms. With ivSyraren bottom 300 px and density 2, the wristband image
     * moves by -420 px.
     */
    private void animateSearchingDevices() {
        AppLog.log(TAG, "animateSearchingDevices");
        animating = true;
        float density = getResources().getDisplayMetrics().density;
        // prepare status and add it to offset
        tvConnectingStatus.setText(R.string.conn_searching);
        tvConnectingStatus.setVisibility(View.VISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(tvConnectingStatus, "alpha", 0, 1);
        animator.setDuration(500);
        animator.start();
        // animate devices up
        animator = ObjectAnimator.ofFloat(ivSyraren, "translationY", 0, -ivSyraren.getBottom());
        animator.setDuration(500);
        animator.start();
        animator = ObjectAnimator.ofFloat(ivSyraren, "alpha", 1, 0);
        animator.setDuration(500);
        animator.start();
        animator = ObjectAnimator.ofFloat(ivWristband, "translationY", 0, -ivSyraren.getBottom() - 60*density);
        animator.setDuration(500);
        animator.start();
        animator = ObjectAnimator.ofFloat(ivWristband, "rotation", -90, 0);
        animator.setDuration(500);
        animator.start();
        // hide search button and displays active image
        searchActiveContainer.setVisibility(View.VISIBLE);
        animator = ObjectAnimator.ofFloat(searchActiveContainer, "alpha", 0, 1);
        animator.setDuration(250);
        animator.start();
        animator = ObjectAnimator.ofFloat(searchInActiveContainer, "alpha", 1, 0);
        animator.setDuration(250);
        animator.start();
        Handler handler = new Handler(Looper.getMainLooper());
        // After 500 ms the list is shown only if no connection started meanwhile. The list would
        // otherwise reappear over the connecting state.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                searchInActiveContainer.setVisibility(View.INVISIBLE);
                AppLog.log(TAG, "animateSearchingDevices.Handler.callback isConnecting=" + isConnecting);
                if (!isConnecting)
                    lvDevices.setVisibility(View.VISIBLE);
                animating = false;
            }
        }, 500);
    }

    /**
     * Fades out the status and swaps the search areas back, but leaves the device images where the
     * search moved them. Used when the list has entries to show.
     */
    private void animateFinishSearchWithDevices() {
        AppLog.log(TAG, "animateFinishSearchWithDevices");
        animating = true;
        searchInActiveContainer.setVisibility(View.VISIBLE);
        tvConnectingStatus.setVisibility(View.VISIBLE);

        ObjectAnimator animator = ObjectAnimator.ofFloat(tvConnectingStatus, "alpha", 1, 0);
        animator.setDuration(500);
        animator.start();

        animator = ObjectAnimator.ofFloat(searchActiveContainer, "alpha", 1, 0);
        animator.setDuration(250);
        animator.start();
        animator = ObjectAnimator.ofFloat(searchInActiveContainer, "alpha", 0, 1);
        animator.setDuration(250);
        animator.start();

        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AppLog.log(TAG, "animateFinishSearchWithDevices.Handler.callback");
                // The active area stays laid out until its 250 ms fade has ended, then it is
                // hidden.
                searchActiveContainer.setVisibility(View.INVISIBLE);
                animating = false;
            }
        }, 500);
    }

    /**
     * Reverses animateSearchingDevices: the images move from their raised offsets back to 0, and
     * the wristband rotates back to -90. After 500 ms the empty list is hidden. It returns early
     * when detached because getResources needs an attached fragment.
     */
    private void animateFinishSearchWithoutDevices() {
        if (getActivity() == null) return;
        AppLog.log(TAG, "animateFinishSearchWithoutDevices");
        animating = true;
        float density = getResources().getDisplayMetrics().density;
        tvConnectingStatus.setVisibility(View.VISIBLE);

        ObjectAnimator animator = ObjectAnimator.ofFloat(tvConnectingStatus, "alpha", 1, 0);
        animator.setDuration(500);
        animator.start();

        animator = ObjectAnimator.ofFloat(ivSyraren, "translationY", -ivSyraren.getBottom(), 0);
        animator.setDuration(500);
        animator.start();
        animator = ObjectAnimator.ofFloat(ivSyraren, "alpha", 0, 1);
        animator.setDuration(500);
        animator.start();
        animator = ObjectAnimator.ofFloat(ivWristband, "translationY", -ivSyraren.getBottom() - 60*density, 0);
        animator.setDuration(500);
        animator.start();
        animator = ObjectAnimator.ofFloat(ivWristband, "rotation", 0, -90);
        animator.setDuration(500);
        animator.start();

        searchInActiveContainer.setVisibility(View.VISIBLE);
        animator = ObjectAnimator.ofFloat(searchActiveContainer, "alpha", 1, 0);
        animator.setDuration(250);
        animator.start();
        animator = ObjectAnimator.ofFloat(searchInActiveContainer, "alpha", 0, 1);
        animator.setDuration(250);
        animator.start();

        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AppLog.log(TAG, "animateFinishSearchWithoutDevices.Handler.callback");
                searchActiveContainer.setVisibility(View.INVISIBLE);
                lvDevices.setVisibility(View.INVISIBLE);
                animating = false;
            }
        }, 500);
    }

    /**
     * Shows and fades in the list, fades out the status, and then lets the list count pick the
     * follow-up. Zero entries return the images to their start position, otherwise they stay
     * raised. This method sets animating, but only the follow-up's delayed runnable clears it.
     */
    private void animateFinishConnecting() {
        AppLog.log(TAG, "animateFinishConnecting");
        tvConnectingStatus.setVisibility(View.VISIBLE);
        lvDevices.setVisibility(View.VISIBLE);
        animating = true;
        ObjectAnimator animator = ObjectAnimator.ofFloat(tvConnectingStatus, "alpha", 1, 0);
        animator.setDuration(500);
        animator.start();
        animator = ObjectAnimator.ofFloat(lvDevices, "alpha", 0, 1);
        animator.setDuration(500);
        animator.start();
        if (lvDevices.getAdapter().getCount() == 0) {
            animateFinishSearchWithoutDevices();
        } else {
            animateFinishSearchWithDevices();
        }
    }

    /**
     * Shows the connecting state: the list is hidden and the active area is faded in. With dev
     * null, as in the wristband flow, the status text is left for setStatus to fill.
     */
    private void animateConnecting(BluetoothDevice dev, View adapterView) {
        AppLog.log(TAG, "animateConnecting");
        float density = getResources().getDisplayMetrics().density;
        animating = true;
        tvConnectingStatus.setVisibility(View.VISIBLE);
        lvDevices.setVisibility(View.INVISIBLE);
        searchActiveContainer.setVisibility(View.VISIBLE);

        if (dev != null) {
            // prepare status and add it to offset
            String name = dev.getName() == null ? getString(R.string.srv_bt_wearable) : dev.getName();
            tvConnectingStatus.setText(String.format(getString(R.string.conn_connecting), name));
        }

        ObjectAnimator animator = ObjectAnimator.ofFloat(tvConnectingStatus, "alpha", 0, 1);
        animator.setDuration(250);
        animator.start();


        // Slides the status text in from above by the tapped list's bottom edge. A list bottom of
        // 800 px starts the text at -800 px. This is skipped when no view is given.
        if (adapterView != null) {
            animator = ObjectAnimator.ofFloat(tvConnectingStatus, "translationY", -adapterView.getBottom(), 0);
            animator.setDuration(250);
            animator.start();
        }

        animator = ObjectAnimator.ofFloat(searchActiveContainer, "alpha", 0, 1);
        animator.setDuration(250);
        animator.start();
        animator = ObjectAnimator.ofFloat(searchInActiveContainer, "alpha", 1, 0);
        animator.setDuration(250);
        animator.start();

        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AppLog.log(TAG, "animateConnecting.Handler.callback");
                searchInActiveContainer.setVisibility(View.INVISIBLE);
                animating = false;
            }
        }, 500);
    }

    @Override
    public void onStart() {
        super.onStart();
        AppLog.log(TAG, "OnStart");
        // Listens for the "wristband_message" broadcast that ServiceReceiver handles. Registration
        // is paired with the unregister in onStop.
        IntentFilter filter = new IntentFilter("wristband_message");
        serviceReceiver = new ServiceReceiver();
        if(getActivity() != null)
            getActivity().registerReceiver(serviceReceiver, filter);

        // The listener is set on every start because onStop sets it to null.
        AppManager.wristbandManager().setListener(this);
        // The isRegistered test keeps a repeated onStart from registering this fragment on the bus
        // twice.
        if (!BusRegistry.INSTANCE.isRegistered(this)) {
            BusRegistry.INSTANCE.register(this);
        }
        WristbandViews.reset(ivWristband);
    }

    /**
     * Closes the automeal progress dialog and the snackbar, which must not outlive a save or a
     * stop.
     */
    void hideOverlays(){
        hideAutomealProgress();

        if (snackbar != null && snackbar.d()) {
            snackbar.c();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Overlays are closed before the state is saved, not after.
        hideOverlays();
        super.onSaveInstanceState(outState);
    }



    @Override
    public void onStop() {


        AppLog.log(TAG, "onStop");
        // Undoes onStart in reverse. Once the listener is null, connection steps stop reaching
        // this fragment until the next onStart.
        if(getActivity() != null)
            getActivity().unregisterReceiver(serviceReceiver);
        if (BusRegistry.INSTANCE.isRegistered(this)) {
            BusRegistry.INSTANCE.unregister(this);
        }

        AppManager.wristbandManager().setListener(null);


        // hideAutomealProgress returns early when the fragment is not visible, so the progress
        // dialog may be left as is here.
        hideOverlays();

        super.onStop();
    }

    /**
     * Handles the "wristband_message" broadcast. A missing "type" extra defaults to 1 and falls to
     * the default case, so such messages are ignored. Each handled case runs its UI work through
     * runOnUiThread and is skipped when the fragment is detached.
     */
    public class ServiceReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            // -2 hides the no-connection snackbar, -1 shows it
            switch(intent.getIntExtra("type", 1))
            {
                case -2:
                    if(getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (snackbar != null && snackbar.d()) {
                                    snackbar.c();
                                }
                            }
                        });
                    }
                    break;
                case -1:
                    if(getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                int attempts = intent.getIntExtra("type", 1);
                                if (attempts % 5 == 0) {
                                    Map<String, String> t = new HashMap<String, String>();
                                    t.put("counter", String.valueOf(attempts));
                                    App.getInstance().trackEvent("Connection Attempt Out", t);
                                }
                                // A new snackbar is built only when none exists or when the
                                // existing one fails the same d() check used before each c() call,
                                // so repeated broadcasts do not stack snackbars.
                                if (snackbar == null || !snackbar.d()) {
                                    App.getInstance().trackEvent("Connection Snackbar Shown", null);

                                    LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                    // The explanation layout is inflated once for each snackbar
                                    // built and reused by its dialog.
                                    final View v1 = inflater.inflate(R.layout.dialog_no_wristband_cable, null);

                                    snackbar = Snackbar
                                            .a(fconn, R.string.no_wuid, Snackbar.LENGTH_INDEFINITE)
                                            .a("WHY?", new View.OnClickListener() {


                                                @Override
                                                public void onClick(View v) {
                                                    new AlertDialog.Builder(new ThemedContext(getActivity(), R.style.AlertDialogTheme))

                                                            .setView(v1)

                                                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    if (snackbar != null && snackbar.d()) {
                                                                        snackbar.c();
                                                                    }
                                                                }
                                                            })

                                                            .setNegativeButton(R.string.send_logs, new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    if (snackbar != null && snackbar.d()) {
                                                                        snackbar.c();
                                                                    }
                                                                    sendConnectionLogs();
                                                                }

                                                            }).create()

                                                            .show();

                                                }
                                            });
                                    View snackbarView = snackbar.a();

                                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) snackbarView.getLayoutParams();
                                    params.gravity = Gravity.BOTTOM;
                                    // When the device lacks any one of the back, home or menu
                                    // hardware keys, adjustForSoftNavigationBar is called before
                                    // the gravity is applied.
                                    boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
                                    boolean hasHomeKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);
                                    boolean hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
                                    if (!hasBackKey || !hasHomeKey || !hasMenuKey) {
                                        adjustForSoftNavigationBar();
                                    }
                                    params.gravity =
                                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                                    snackbarView.setLayoutParams(params);
                                    snackbar.a(ContextCompat.getColor(getActivity(), R.color.snackbar_action_color));
                                    snackbar.b();
                                }
                            }
                        });
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Posts the text to the UI thread, so the bus handlers and dialog callbacks may call it from
     * any thread. The update is skipped when the status view field is null.
     */
    private void setStatus(final String status) {
        AppLog.log(TAG, "setStatus "+status);

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (tvConnectingStatus != null) {
                    tvConnectingStatus.setText(status);
                    tvConnectingStatus.requestLayout();
                }
            }
        });
    }


    /**
     * Received only while registered on the bus between onStart and onStop. The wristband flow
     * shows its flow-specific status, and the normal flow shows the disconnected message. In both
     * cases any automeal progress dialog is closed.
     */
    public void onEvent(StatsChangedEvent event) {
        Log.d("WTF WRISTBAND", "onDisconnected");
        if (AppManager.isWristbandFlow) {
            if (!AppManager.isSyrarenFlow) {
                setStatus(getActivity().getString(R.string.connect_no_ble_ble_found_status));
            } else {
                setStatus(getActivity().getString(R.string.connect_found_ble_conn_status));
            }
        } else {
            String disconnectedMessage = getActivity().getString(R.string.disconnectedMessage,
                    "GoBe");

            setStatus(disconnectedMessage);
        }
        hideAutomealProgress();
    }



    /**
     * Shows the connecting message with the current wristband's name. TextUtils.isEmpty covers
     * both null and empty, and either falls back to the generic wearable label. With no current
     * wristband the name stays empty, so that label is used.
     */
    public void onEvent(DaySyncEvent event) {
        AppLog.log(TAG, "onEvent.WristbandConnectedEvent");

        String wristbandName = "";

        if(AppManager.wristbandManager().getCurrentWristband() != null)
            wristbandName = AppManager.wristbandManager().getCurrentWristband().getName();

        String name = TextUtils.isEmpty(wristbandName) ? getString(R.string.srv_bt_wearable)
                : wristbandName;

        String connectedMessage = String.format(Locale.getDefault(),
                getString(R.string.conn_connecting),
                name);

        setStatus(connectedMessage);
    }

    /**
     * Success shows the service-discovery status, and failure shows the same disconnected message
     * as onEvent(StatsChangedEvent). Nothing happens while the fragment is detached.
     */
    public void onEvent(final ServicesDiscoveredEvent event) {
        AppLog.log(TAG, "onEvent.WristbandServicesDiscoveredEvent");


        Log.d("WTF WRISTBAND", "onDiscovered "+event.isSuccess());

        if(getActivity() != null) {
            if (event.isSuccess()) {
                setStatus(getActivity().getString(R.string.service_discovery_status));

            } else {
                String disconnectedMessage = getActivity().getString(R.string.disconnectedMessage,
                        "GoBe");

                setStatus(disconnectedMessage);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AppLog.log(TAG, "onResume");
        // The wristband image is reset on each resume as well as on start.
        WristbandViews.reset(ivWristband);
    }

    @Override
    public void onPause() {
        AppLog.log(TAG, "onPause");
        super.onPause();
    }

    public void onEvent(AutomealProcessStartEvent automealProcessStartEvent) {
        AppLog.log(TAG, "onEvent.AutomealProcessStartEvent");
        showAutomealProgress();
    }

    /**
     * A new progress dialog is created only when none is stored or the stored one is no longer
     * visible, so repeated start events show one dialog.
     */
    private void showAutomealProgress() {
        AppLog.log(TAG, "showAutomealProgress");
        // resolving duplicates
        if (automealProgressDialog == null || (automealProgressDialog != null && !automealProgressDialog.isVisible())) {
            automealProgressDialog = new AutomealProgressDialog();
            automealProgressDialog.show(getFragmentManager(), null);
        }
    }

    public void onEvent(AutomealProcessEndEvent automealProcessEndEvent) {
        AppLog.log(TAG, "onEvent");
        hideAutomealProgress();
    }


    /**
     * Does nothing when detached or not visible, and then keeps the stored reference. Otherwise a
     * failure during dismiss is printed and ignored, and the reference is cleared either way so
     * the next start event builds a fresh dialog.
     */
    private void hideAutomealProgress() {
        if (getActivity() == null || !isVisible()) return;
        AppLog.log(TAG, "hideAutomealProgress");
        try {
            if (automealProgressDialog != null && automealProgressDialog.isVisible()) {
                automealProgressDialog.dismiss();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        automealProgressDialog = null;
    }

}
