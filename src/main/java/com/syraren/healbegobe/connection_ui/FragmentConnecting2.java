/*
 * Runs a multi-step screen for connecting to a Bluetooth wristband and syncing it, as a state
 * machine over ConnectionState. Each state gets its own holder view, and all of them sit hidden in
 * one container. updateUiToState animates from the current holder to the next one through
 * StateTransition, and then enterState starts the work for that step: scanning, connecting,
 * keyboard focus, firmware update or sync. Calls from holders and the DeviceManager (through
 * ConnectingCallbacks), scanner callbacks, SyncManager listener calls and EventBus events all end
 * up in updateUiToState. The transitioning flag blocks further transitions, back and cancel while
 * an animation runs, and the scanning flag keeps a second scan from starting.
 */
package com.syraren.healbegobe.connection_ui;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.syraren.healbegobe.R;
import com.syraren.healbegobe.connection_ui.holders.BluetoothIsOffHolder;
import com.syraren.healbegobe.connection_ui.holders.CancelHolder;
import com.syraren.healbegobe.connection_ui.holders.ConnectionHolder;
import com.syraren.healbegobe.connection_ui.holders.ErrorUpdateHolder;
import com.syraren.healbegobe.connection_ui.holders.FirmwareUpdateHolder;
import com.syraren.healbegobe.connection_ui.holders.InputPUKHolder;
import com.syraren.healbegobe.connection_ui.holders.InputPinHolder;
import com.syraren.healbegobe.connection_ui.holders.NoDevicesHolder;
import com.syraren.healbegobe.connection_ui.holders.SearchingHolder;
import com.syraren.healbegobe.connection_ui.holders.SetupPinHolder;
import com.syraren.healbegobe.connection_ui.holders.SyncHolder;
import com.syraren.healbegobe.system.App;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import unnamed.BaseFragment;
import unnamed.AppLog;
import unnamed.AppManager;
import unnamed.ServiceAuthCompletedEvent;
import unnamed.ServiceAuthPinChangedEvent;
import unnamed.SyncCompletedEvent;
import unnamed.WristbandSyncProgressEvent;
import unnamed.DaySyncEvent;
import unnamed.StatsChangedEvent;
import unnamed.SyncRegistry;
import unnamed.SyncManager;
import unnamed.BleScanner;
import unnamed.ScanFilters;
import unnamed.ConnectionState;
import unnamed.StateTransition;
import unnamed.DeviceManager;
import unnamed.StateHolder;
import unnamed.ConnectingCallbacks;
import unnamed.BluetoothUtils;

import static unnamed.ConnectionState.*;

/**
 * The fragment passes itself to every holder and to the DeviceManager, so their requests come back
 * through the callback methods below.
 */
public class FragmentConnecting2 extends BaseFragment implements SyncManager.Listener, ConnectingCallbacks {
    private BleScanner scanner;
    private Handler handler;
    /**
     * Null until the first updateUiToState call picks a starting state; after that it changes only
     * when a transition animation finishes.
     */
    private ConnectionState currentState = null;
    /**
     * Filled once in onCreateView. The casts throughout the class rely on each state key mapping
     * to its matching holder class.
     */
    private HashMap<ConnectionState, StateHolder> holders = new HashMap<ConnectionState, StateHolder>();
    /**
     * Set by startScan and startConnecting and cleared by stopScan or by the scanner's event 1.
     * Both scan methods return early while it is set.
     */
    private boolean scanning = false;
    /**
     * Either the device the user picked from the list or the advertiser whose address matched the
     * saved one. Entering CONNECTION and a successful auth event both read it.
     */
    private BluetoothDevice device = null;
    private DeviceManager deviceManager = null;
    @InjectView(R.id.connecting_container)
    ViewGroup container;
    /**
     * Stored by onAuthenticate and sent to AppManager.authenticate when CONNECTION is entered
     * coming from INPUT_PIN.
     */
    String authCode = "";

    /**
     * True from the start of a StateTransition animation until its onFinished runs.
     * updateUiToState, goBack, cancel and onBackPressed do nothing while it is set.
     */
    boolean transitioning = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The container here is the parent passed in by the framework, not the injected field,
        // which is still null at this point.
        deviceManager = new DeviceManager(container, getActivity(), this);
        // Holders are built before the layout is inflated. Their views are added to the container
        // only in onViewCreated, after injection.
        holders.put(ConnectionState.BLUETOOTH_IS_OFF, new BluetoothIsOffHolder(inflater, this));
        holders.put(ConnectionState.NO_DEVICES, new NoDevicesHolder(inflater, this));
        holders.put(ConnectionState.SEARCHING, new SearchingHolder(inflater, this));
        holders.put(ConnectionState.CONNECTION, new ConnectionHolder(inflater, this));

        holders.put(ConnectionState.CANCEL, new CancelHolder(inflater, this));

        holders.put(ConnectionState.SETUP_PIN, new SetupPinHolder(inflater, this));
        holders.put(ConnectionState.INPUT_PIN, new InputPinHolder(inflater, this));
        holders.put(ConnectionState.INPUT_PUK, new InputPUKHolder(inflater, this));

        holders.put(ConnectionState.FIRMWARE_UPDATE, new FirmwareUpdateHolder(inflater, this));
        holders.put(ConnectionState.ERROR_UPDATE, new ErrorUpdateHolder(inflater, this));
        holders.put(ConnectionState.SYNC, new SyncHolder(inflater, this));
        return inflater.inflate(R.layout.fr_connect2, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before the loop below, because the loop uses the injected container.
        ButterKnife.inject(this, view);

        // Every holder view starts GONE in the same container, in HashMap iteration order;
        // shuffleHolders later reorders them as transitions need.
        for (StateHolder holder : holders.values()) {
            holder.getView().setVisibility(View.GONE);
            container.addView(holder.getView());
        }

        scanner = BleScanner.getInstance(getActivity());
        // Created on the main thread, so the delayed scan timeouts run there too. onDestroy clears
        // any that are pending.
        handler = new Handler();
        AppLog.d("FragmentConnecting2", "onViewCreated");
    }

    @Override
    public void onStart() {
        super.onStart();
        AppLog.d("FragmentConnecting2", "onStart");
        // Registering in onStart and unregistering in onStop means the event handlers below run
        // only while the fragment is started.
        EventBus.getDefault().register(this);
        if (getActivity() != null) {
            //noinspection ConstantConditions
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void onStop() {
        AppLog.d("FragmentConnecting2", "onStop");
        EventBus.getDefault().unregister(this);
        if (getActivity() != null) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        rootView.requestLayout();
        AppLog.d("FragmentConnecting2", "onResume");
        // On the first resume currentState is null, so updateUiToState chooses the start state. On
        // later resumes it gets the current state back, which re-runs that step's entry work
        // without an animation.
        updateUiToState(currentState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLog.d("FragmentConnecting2", "onDestroy");
        // Stops a running scan and drops pending timeout runnables, so stopScan cannot run after
        // destroy. It also detaches from SyncRegistry and the sync manager listener.
        if (scanning) {
            scanner.stopScan();
            scanning = false;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (SyncRegistry.INSTANCE.isRegistered(this)) {
            SyncRegistry.INSTANCE.unregister(this);
        }
        AppManager.getInstance().getSyncManager().setListener(null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Needs both request code 0 and RESULT_OK. The holder fades only if the screen is still on
        // BLUETOOTH_IS_OFF.
        boolean success = resultCode == Activity.RESULT_OK && requestCode == 0;
        AppLog.log("FragmentConnecting2", "onActivityResult success=" + success);
        if (success && currentState == BLUETOOTH_IS_OFF) {
            ((BluetoothIsOffHolder) holders.get(currentState)).fadeTo(true);
        }
    }

    @Override
    public void goBack() {
        if (transitioning) {
            return;
        }
        // Maps each state to the step before it. SEARCHING and INPUT_PUK have no case, so back
        // does nothing there. CANCEL and SYNC leave the flow by sending action 101 to the host.
        switch (currentState) {
            case BLUETOOTH_IS_OFF:
            case NO_DEVICES:
                updateUiToState(SEARCHING);
                break;
            case FIRMWARE_UPDATE:
                updateUiToState(SYNC);
                break;
            case ERROR_UPDATE:
                updateUiToState(FIRMWARE_UPDATE);
                break;
            case SETUP_PIN:
            case INPUT_PIN:
                // hideProgress runs right after the animation starts, not after it ends. Coming
                // from INPUT_PIN with no saved device, entering CONNECTION sends authCode again.
                updateUiToState(CONNECTION);
                ((SetupPinHolder)holders.get(SETUP_PIN)).hideProgress();
                break;
            case CANCEL:
            case SYNC:
                if (SyncRegistry.INSTANCE.isRegistered(this)) {
                    SyncRegistry.INSTANCE.unregister(this);
                }
                fragmentCallback.onAction(101, null);
                break;
            case CONNECTION:
                updateUiToState(SYNC);
                break;
        }
    }

    @Override
    public void cancel() {
        if (transitioning) {
            return;
        }
        // Unlike goBack, cancel tears down the connection for the device-facing steps, and it
        // finishes the activity during the search steps.
        switch (currentState) {
            case BLUETOOTH_IS_OFF:
            case NO_DEVICES:
            case SEARCHING:
                if (scanning) {
                    scanner.stopScan();
                }
                ((SearchingHolder) holders.get(SEARCHING)).setSelected(true);
                ((SearchingHolder) holders.get(SEARCHING)).dismissSnackbar();
                // Ends the whole host activity rather than stepping back inside the flow.
                getActivity().finish();
                break;
            case ERROR_UPDATE:
                updateUiToState(FIRMWARE_UPDATE);
                break;
            // the connection and input steps fall through to the disconnect below
            case CONNECTION:
                Log.d("FragmentConnecting2", "connection cancelled");
            // The cases cascade. For example, cancel from SETUP_PIN hides its progress and
            // keyboard, then the INPUT_PIN and INPUT_PUK keyboards, and then disconnects.
            case SETUP_PIN:
                ((SetupPinHolder)holders.get(SETUP_PIN)).hideProgress();
                ((SetupPinHolder)holders.get(SETUP_PIN)).hideKeyboard();
            case INPUT_PIN:
                ((InputPinHolder)holders.get(INPUT_PIN)).hideKeyboard();
            case INPUT_PUK:
                ((InputPUKHolder)holders.get(INPUT_PUK)).hideKeyboard();
            case FIRMWARE_UPDATE:
                // Every cascading case ends here. After disconnecting, it shows CANCEL if
                // Bluetooth is still on and BLUETOOTH_IS_OFF otherwise, updating that holder's
                // connected flag first.
                deviceManager.disconnect();

                boolean bluetoothEnabled = BluetoothUtils.isEnabled(getActivity());
                ((BluetoothIsOffHolder) holders.get(BLUETOOTH_IS_OFF)).setConnected(bluetoothEnabled);

                if (bluetoothEnabled) {
                    updateUiToState(CANCEL);
                } else {
                    updateUiToState(BLUETOOTH_IS_OFF);
                }

                break;
            case CANCEL:
                // Cancel on the CANCEL screen forgets the remembered device and starts a new
                // search.
                deviceManager.setRemembered(false);
                updateUiToState(SEARCHING);
                break;
            case SYNC:
                if (SyncRegistry.INSTANCE.isRegistered(this)) {
                    SyncRegistry.INSTANCE.unregister(this);
                }
                fragmentCallback.onAction(101, null);
                break;

        }

    }

    /**
     * Runs when a transition finishes, or straight away when the same state is requested again; in
     * that case previousState equals state. BLUETOOTH_IS_OFF, NO_DEVICES, CANCEL and ERROR_UPDATE
     * have no entry work.
     */
    private void enterState(ConnectionState state, ConnectionState previousState) {

        switch (state) {
            case INPUT_PIN:

                ((InputPinHolder) holders.get(INPUT_PIN)).showKeyboard();
                ((InputPinHolder) holders.get(INPUT_PIN)).focusPin();
                break;

            case SYNC:
                ((SyncHolder) holders.get(SYNC)).resetProgress();
                // Becoming the sync listener routes onSyncProgress and onSyncFinished to the sync
                // holder. The isRegistered check below keeps a repeated entry from registering
                // twice.
                AppManager.getInstance().getSyncManager().setListener(this);

                ((SyncHolder) holders.get(SYNC)).showServerSync();
                if (!SyncRegistry.INSTANCE.isRegistered(this))
                SyncRegistry.INSTANCE.register(this);
                break;

            case SEARCHING:
                startScan();
                break;

            case CONNECTION:
                // With no saved device, it connects to the device chosen from the search list.
                // With a saved device, it scans for it by address through startConnecting instead.
                if (!deviceManager.hasSavedDevice()) {
                    deviceManager.connect(device);
                    // True only after a real transition from INPUT_PIN. A same-state re-entry
                    // passes CONNECTION as previousState and sends no auth.
                    if (previousState == INPUT_PIN) {
                        AppManager.getInstance().authenticate(authCode);
                    }
                } else {
                    startConnecting();
                }

                break;

            case SETUP_PIN:
                ((SetupPinHolder) holders.get(SETUP_PIN)).focusPin1();
                ((SetupPinHolder) holders.get(SETUP_PIN)).showKeyboard();
                break;
            case FIRMWARE_UPDATE:
                ((FirmwareUpdateHolder) holders.get(FIRMWARE_UPDATE)).startUpdate();
                break;

            case INPUT_PUK:
                ((InputPUKHolder) holders.get(INPUT_PUK)).showKeyboard();
                ((InputPUKHolder) holders.get(INPUT_PUK)).hideProgress();
                break;
        }

    }

    @Override
    public void enableBluetooth() {
        BluetoothUtils.requestEnable(this);
    }

    @Override
    public void startScan() {
        if (scanning) {
            return;
        }

        scanning = true;
        BluetoothUtils.prepareForScan();

        ((SearchingHolder) holders.get(SEARCHING)).showSearching();
        // Scanner callbacks are moved onto the UI thread and dropped if the fragment is no longer
        // attached to an activity.
        scanner.startScan(ScanFilters.DEFAULT, new BleScanner.Callback() {
            @Override
            public void onDeviceFound(final BluetoothDevice device) {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ((SearchingHolder) holders.get(SEARCHING)).addDevice(device);
                        }
                    });
                }
            }

            @Override
            public void onScanEvent(final int event, int errorCode) {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Event 1 is handled as the end of the scan; every other event code is
                            // ignored.
                            if (event == 1) {
                                Log.d("Scan", "Scanner stopped and report");
                                ((SearchingHolder) holders.get(SEARCHING)).onSearchStopped();
                                // An empty result moves to NO_DEVICES only if SEARCHING is still
                                // showing, so a user who has already moved on is not pulled back.
                                if (((SearchingHolder) holders.get(SEARCHING)).getDeviceCount() == 0) {
                                    ((SearchingHolder) holders.get(SEARCHING)).setSelected(true);
                                    ((SearchingHolder) holders.get(SEARCHING)).dismissSnackbar();

                                    if (currentState == SEARCHING) {
                                        updateUiToState(NO_DEVICES);
                                    }

                                }
                                scanning = false;
                                // Also removes the pending 10-second timeout, along with any other
                                // handler messages.
                                handler.removeCallbacksAndMessages(null);
                            }
                        }
                    });
                }
            }

            @Override
            public void onScanStarted() {

            }
        });

        // stop scan after few seconds
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The timeout only stops the scanner and clears the flag; moving to NO_DEVICES is
                // left to the event-1 callback.
                stopScan();
            }
        }, 10 * 1000);
    }

    /**
     * Reconnects to a saved device. It scans for up to 10 seconds for an advertiser whose address
     * equals the saved address, then connects to it. It shares the scanning flag with startScan,
     * so only one of the two scans runs at a time.
     */
    public void startConnecting() {
        if (scanning) {
            return;
        }

        scanning = true;
        BluetoothUtils.prepareForScan();

        ((ConnectionHolder) holders.get(CONNECTION)).setFormattedStatus(deviceManager.getSavedName());
        // Cleared so the event-1 handler can tell whether a match was found during this scan.
        device = null;
        scanner.startScan(ScanFilters.DEFAULT, new BleScanner.Callback() {
            @Override
            public void onDeviceFound(final BluetoothDevice device) {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A null device, or no saved address, never matches.
                            if (device != null && (deviceManager.getSavedAddress() != null && deviceManager.getSavedAddress().equals(device.getAddress()))) {
                                // The callback parameter hides the field of the same name, so the
                                // outer instance is named explicitly.
                                FragmentConnecting2.this.device = device;
                                stopScan();
                                // Removes the timeout so the stopped scan is not stopped a second
                                // time.
                                handler.removeCallbacksAndMessages(null);
                                ((ConnectionHolder) holders.get(CONNECTION)).setStatusWithPrefix(device.getName());
                                deviceManager.connect(device);
                            }
                        }
                    });
                }
            }

            @Override
            public void onScanEvent(final int event, int errorCode) {

                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (event == 1) {
                                Log.d("Scan", "Scanner stopped and report");
                                scanning = false;
                                handler.removeCallbacksAndMessages(null);

                                // No match while CONNECTION is still showing sends the user to
                                // CANCEL, for example when the saved wristband stays out of range
                                // for the whole 10 seconds.
                                if (device == null && currentState == CONNECTION) {
                                    updateUiToState(CANCEL);
                                }

                            }
                        }
                    });
                }
            }

            @Override
            public void onScanStarted() {

            }
        });

        // stop scan after few seconds
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopScan();
            }
        }, 10 * 1000);

    }

    /**
     * Called by both timeouts, by the saved-address match and through the callback interface. It
     * does not clear handler messages.
     */
    @Override
    public void stopScan() {
        scanner.stopScan();
        scanning = false;
    }

    /**
     * Stores the device the user picked so that entering CONNECTION connects to it.
     */
    @Override
    public void connectDevice(BluetoothDevice device) {
        Log.d("FragmentConnecting2", "connectDevice");
        this.device = device;
        ((ConnectionHolder) holders.get(CONNECTION)).setStatusWithPrefix(device.getName());
        updateUiToState(CONNECTION);
    }

    /**
     * If CONNECTION is already showing, this re-runs its entry step without an animation.
     */
    @Override
    public void onAuthorized() {
        deviceManager.setRemembered(true);
        updateUiToState(CONNECTION);
    }

    @Override
    public void onPinRequested() {
        Log.d("FragmentConnecting2", "pinInputRequested");
        updateUiToState(INPUT_PIN);
    }

    /**
     * The code is only stored here; the switch from INPUT_PIN to CONNECTION is what sends it, in
     * enterState.
     */
    @Override
    public void onAuthenticate(String authCode) {
        Log.d("FragmentConnecting2", "doAuth");
        this.authCode = authCode;
        updateUiToState(CONNECTION);
    }

    /**
     * Clears the PUK holder before the transition so it never shows old input.
     */
    @Override
    public void onPukRequested() {
        ((InputPUKHolder) holders.get(INPUT_PUK)).reset();
        updateUiToState(INPUT_PUK);
    }

    @Override
    public void onUpdateError() {
        updateUiToState(ERROR_UPDATE);
    }

    @Override
    public String getDeviceName() {
        return deviceManager.getSavedName();
    }

    @Override
    public String getDeviceAddress() {
        return deviceManager.getSavedAddress();
    }

    @Override
    public void showDeviceName() {
        String deviceName = getDeviceName();
        // Falls back to a fixed name when none is saved or the saved name is empty.
        if (deviceName == null || deviceName.isEmpty()) {
            deviceName = "GoBe";
        }
        ((ConnectionHolder) holders.get(CONNECTION)).setStatus(
                getString(
                        R.string.connecting_already_connected, deviceName
                )
        );
    }

    @Override
    public void showErrorMessage() {
        ((ConnectionHolder) holders.get(CONNECTION)).setStatus(getString(R.string.error_update_failed));
    }

    /**
     * Leaves the flow the same way SYNC does in goBack and cancel.
     */
    @Override
    public void cancelSync() {
        if (SyncRegistry.INSTANCE.isRegistered(this)) {
            SyncRegistry.INSTANCE.unregister(this);
        }
        fragmentCallback.onAction(101, null);
    }


    // Views shuffling

    public void shuffleHolders(ConnectionState state1, ConnectionState state2, int dir) {

        // Reorders children so v2 ends up on the side of v1 that dir asks for. If v2 is before v1
        // and dir > 0, v2 moves to the end, where later children draw on top; if v2 is after v1
        // and dir < 0, it moves to index 0. For example, [A,B,C] with v1=C, v2=A and dir=1 becomes
        // [B,C,A].
        View v1 = holders.get(state1).getView();
        View v2 = holders.get(state2).getView();

        // Both indices stay 0 if a view is not found among the children.
        int ind1 = 0;
        int ind2 = 0;
        for (int i = 0; i < container.getChildCount(); i++) {
            if (v1 == container.getChildAt(i)) {
                ind1 = i;
            }
            if (v2 == container.getChildAt(i)) {
                ind2 = i;
            }
        }

        if (ind1 > ind2 && dir > 0) {
            container.removeView(v2);
            container.addView(v2);
        } else if (ind1 < ind2 && dir < 0) {
            container.removeView(v2);
            container.addView(v2, 0);
        }

        Log.d("FragmentConnecting2", "before shuffling: fromInd =" + ind1 + "; toInd = " + ind2);

        // This second search only feeds the log line below.
        for (int i = 0; i < container.getChildCount(); i++) {
            if (v1 == container.getChildAt(i)) {
                ind1 = i;
            }
            if (v2 == container.getChildAt(i)) {
                ind2 = i;
            }
        }

        Log.d("FragmentConnecting2", "after shuffling: fromInd =" + ind1 + "; toInd = " + ind2);
    }

    // Event bus handlers

    public void onEventMainThread(ServiceAuthCompletedEvent event) {
        // The MainThread suffix makes EventBus deliver this on the UI thread. A failed auth sends
        // the user back to PIN entry; a successful one saves the current device and marks it
        // remembered.
        Log.d("FragmentConnecting2", "ServiceAuthCompletedEvent");
        if (!event.isSuccess()) {
            onPinRequested();
        } else {
            // Relies on device having been set earlier by connectDevice or by the saved-address
            // match.
            deviceManager.saveDevice(device.getAddress(), device.getName());
            deviceManager.setRemembered(true);
        }
    }

    @Override
    public void onNewPinRequested() {
        Log.d("FragmentConnecting2", "newPinRequested");
        updateUiToState(SETUP_PIN);
    }

    /**
     * A successful PIN change is posted again as a successful ServiceAuthCompletedEvent carrying
     * the new pin, which the handler above turns into saving the device.
     */
    public void onEvent(ServiceAuthPinChangedEvent e) {
        Log.d("FragmentConnecting2", "ServiceAuthPinChangedEvent");

        if (currentState == SETUP_PIN) {
            ((SetupPinHolder) holders.get(SETUP_PIN)).hideProgress();
        }

        if (!e.isSuccess()) {
            Toast.makeText(App.a(), R.string.pin_error_try_again, Toast.LENGTH_SHORT).show();
        } else {
            EventBus.getDefault().post(new ServiceAuthCompletedEvent(true, e.getPin(), null));
        }
    }

    @Override
    public void onFirmwareUpdateRequested() {
        updateUiToState(FIRMWARE_UPDATE);
    }


    /**
     * Ignored while a transition runs, so a second request made during an animation is dropped,
     * not queued.
     */
    private void updateUiToState(ConnectionState state) {
        if (transitioning) {
            return;
        }

        Log.d("FragmentConnecting2", "updateUiToState " + state);

        // Requesting the state that is already showing skips the animation and re-runs its entry
        // work, passing the same state as previous.
        if (currentState == state && currentState != null) {
            transitioning = false;
            enterState(state, state);
            return;
        }

        // On the first call the requested state is ignored. Bluetooth off picks BLUETOOTH_IS_OFF;
        // Bluetooth on picks CONNECTION if a device is saved and SEARCHING if not. Both variables
        // are set, so the animation below goes from that state to itself.
        if (currentState == null) {
            boolean bluetoothEnabled = BluetoothUtils.isEnabled(getActivity());
            ((BluetoothIsOffHolder) holders.get(BLUETOOTH_IS_OFF)).setConnected(bluetoothEnabled);
            if (bluetoothEnabled) {
                if (deviceManager.hasSavedDevice()) {
                    state = CONNECTION;
                    currentState = CONNECTION;
                } else {
                    state = SEARCHING;
                    currentState = SEARCHING;
                }
            } else {
                state = BLUETOOTH_IS_OFF;
                currentState = BLUETOOTH_IS_OFF;
            }
        }

        // Resets the search holder's display before its view is animated in.
        if (state == SEARCHING) {
            ((SearchingHolder) holders.get(SEARCHING)).showSearching();
        }

        // True only on the first-call path, because a matching non-null state has already returned
        // above.
        if (state == CONNECTION && currentState == state) {
            ((SearchingHolder) holders.get(SEARCHING)).showSearching();
        }

        if (state == SYNC) {
            ((SyncHolder) holders.get(SYNC)).resetProgress();
        }

        // Set before the animation starts and cleared in onFinished. currentState changes only
        // when the animation finishes.
        transitioning = true;
        final ConnectionState pendingState = state;

        StateTransition.animate(
                currentState, holders.get(currentState).getView(),
                pendingState, holders.get(pendingState).getView(),
                new StateTransition.Listener() {
                    @Override
                    public void onShuffle(ConnectionState state1, ConnectionState state2, int dir) {
                        shuffleHolders(state1, state2, dir);
                    }

                    @Override
                    public void onFinished() {
                        // The old state is passed to enterState so that CONNECTION can tell it was
                        // reached from INPUT_PIN.
                        ConnectionState previousState = FragmentConnecting2.this.currentState;
                        FragmentConnecting2.this.currentState = pendingState;
                        transitioning = false;
                        enterState(pendingState, previousState);
                    }
                }
        );
    }

    /**
     * Always consumes the back press. During a transition nothing happens; otherwise it acts like
     * cancel, not goBack.
     */
    @Override
    public boolean onBackPressed() {
        if (!transitioning) {
            cancel();
        }
        return true;
    }

    /**
     * Server sync fills the first half of the bar. When the bar reaches 0.5, wristband sync
     * starts.
     */
    @Override
    public void onSyncFinished() {
        ((SyncHolder) holders.get(SYNC)).setProgress(0.5, new SyncHolder.ProgressCallback() {
            @Override
            public void onComplete() {
                finishSync();
            }
        });
    }

    private void finishSync() {
        // Starts the second phase; its progress arrives as WristbandSyncProgressEvent.
        AppManager.getInstance().getSyncManager().startDeviceSync();
        ((SyncHolder) holders.get(SYNC)).showWristbandSync();
    }

    /**
     * Maps server progress into the first half of the bar, for example p = 0.6 gives 0.3.
     */
    @Override
    public void onSyncProgress(float p) {
        ((SyncHolder) holders.get(SYNC)).showServerSync();
        ((SyncHolder) holders.get(SYNC)).setProgress(p / 2.0F, null);
    }

    private void showToast(final String text) {
        // Shown only while the sync screen is settled. It goes through runOnUiThread because the
        // plain onEvent handlers below may be called off the UI thread.
        if (currentState == SYNC && !transitioning) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(App.a(), text, Toast.LENGTH_SHORT).show();
                }
            });

        }
    }

    /**
     * Shows the history-loading error string if this event arrives during sync.
     */
    public void onEvent(StatsChangedEvent e) {
        showToast(getActivity().getString(R.string.error_loading_history));
    }

    /**
     * Shows the update-failed error string if this event arrives during sync.
     */
    public void onEvent(DaySyncEvent e) {
        showToast(getActivity().getString(R.string.error_update_failed));
    }

    public void onEventMainThread(SyncCompletedEvent event) {
        // Fills the bar to 1.0 and then calls goBack, which from SYNC unregisters and sends action
        // 101 to the host.
        AppManager.getInstance().setSyncCompleted(true);
        ((SyncHolder) holders.get(SYNC)).setProgress(1.0, new SyncHolder.ProgressCallback() {
            @Override
            public void onComplete() {
                goBack();
            }
        });
    }

    /**
     * Wristband progress fills the second half of the bar, for example a manager progress of 0.4
     * gives 0.5 + 0.2 = 0.7.
     */
    public void onEventMainThread(WristbandSyncProgressEvent event) {
        ((SyncHolder) holders.get(SYNC)).showWristbandSync();

        double value = 0.5 + AppManager.getInstance().getSyncManager().getProgress() * 0.5;
        ((SyncHolder) holders.get(SYNC)).setProgress(value, null);
    }
}
